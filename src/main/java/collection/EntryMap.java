/*
 * Keeps a HashMap index from key to node beside the base map, so findNode is a direct lookup.
 * putIfAbsent stores each new node from createNode in that index, and remove clears the key from
 * both the base map and the index.
 */
package collection;

import java.util.HashMap;
import java.util.Map;

public class EntryMap extends BaseMap{
    // Key-to-node index for direct lookups
    private final HashMap nodes = new HashMap();

    @Override
    protected BaseMap.Node findNode(Object key) {
        // HashMap.get gives null for an absent key, so callers see null as "not found".
        return (BaseMap.Node)nodes.get(key);
    }

    public boolean contains(Object key) {
        return nodes.containsKey(key);
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        Node oldNode = findNode(key);
        if (oldNode != null) {
            return oldNode.value;
        } else {
            nodes.put(key, createNode(key, value));
            return null;
        }
    }

    @Override
    public Object remove(Object key) {
        // The base map removes first, and its result is kept as the old value; only then is the
        // index entry dropped.
        Object oldValue = super.remove(key);
        nodes.remove(key);
        return oldValue;
    }

    /**
     * Returns null when the key is not indexed.
     */
    public Map.Entry getEntry(Object key) {
        if (contains(key))
            return ((Node)nodes.get(key)).entry;
        return null;
    }
}
