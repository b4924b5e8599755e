/*
 * Keeps a sorted map as a red-black tree of TreeNode objects; put and remove return a new
 * SortedTreeMap around a new root instead of reassigning the field. TreeBuilder sorts a key list
 * with the comparator and splits its size into levels. For each level it links a black node, plus
 * a red one where that level's bit is set, each carrying a balanced right subtree. Lookups walk
 * down from root with the same comparator that sorted the keys, so all keys must be comparable by
 * it.
 */
package app.sortedmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SortedTreeMap extends SortedMapBase {

    /**
     * The empty map built by TreeBuilder holds EmptyNode.instance() rather than null, so walks
     * stop on isEmpty().
     */
    private TreeNode root;
    private Comparator comparator;

    private SortedTreeMap(TreeNode head, Comparator comparator) {
        root = head;
        this.comparator = comparator;
    }

    private static class TreeBuilder {
        private final List list;
        private final Map map;
        private final KeyMapping.KeyFunction keyFunction;
        private TreeNodeBase head;
        private TreeNodeBase tail;

        static class LevelSizes implements Iterable<LevelInfo> {
            private final int height;
            /**
             * Bit i set means level i gets both a black and a red node, spending twice as many
             * keys there.
             */
            private long bits;

            public LevelSizes(int size) {
                // works on size + 1: its log2 gives the height, and the bits below the top one
                // mark which levels need an extra red subtree
                height = (int)Math.floor(Math.log(size + 1) / Math.log(2));
                // Example: size 5 gives size + 1 = 6, height floor(log2 6) = 2 and bits 3 & 6 = 2
                // (binary 10), so level 1 carries a red node and level 0 is black only. Size 3
                // gives bits 3 & 4 = 0, so every level is black.
                bits = ((long)(Math.pow(2, height)) - 1) & (size + 1);
            }

            @Override
            public Iterator<LevelInfo> iterator() {
                return new Iterator<LevelInfo>() {
                    private int level = height - 1;

                    @Override
                    public boolean hasNext() {
                        return level >= 0;
                    }

                    @Override
                    public LevelInfo next() {
                        long val = bits & (1 << level);
                        LevelInfo levelInfo = new LevelInfo();
                        levelInfo.isBlack = val == 0;
                        levelInfo.count = (int)Math.pow(2, level);
                        --level;
                        return levelInfo;
                    }

                    @Override
                    public void remove() {
                    }
                };
            }
        }

        static class LevelInfo {
            public boolean isBlack;
            public int count;
        }

        private TreeBuilder(List list, Map map, KeyMapping.KeyFunction keyFunction) {
            this.list = list;
            this.map = map;
            this.keyFunction = keyFunction;
        }

        /**
         * Builds an all-black balanced tree from count consecutive entries, with the middle entry
         * as root. count must be 0 or 2^k - 1, because halfCount is used for both sides and an
         * even count would drop an entry. Example: count 3 at start 4 puts list[5] at the root,
         * with list[4] and list[6] as leaves.
         */
        private TreeNode buildSubtree(int start, int count) {
            if (count == 0) return EmptyNode.instance();
            if (count == 1) {
                Object key = list.get(start);
                return new BlackNode(key, lookupValue(key), null, null);
            }
            int halfCount = count / 2;
            int middle = start + halfCount;
            TreeNode subLeft = buildSubtree(start, halfCount);
            TreeNode subRight = buildSubtree(middle + 1, halfCount);
            Object key = list.get(middle);
            return new BlackNode(key, lookupValue(key), subLeft, subRight);
        }

        /**
         * list[start] becomes the node's key, and the next sublistCount - 1 entries (2^level - 1
         * here) form its right subtree. The node is then linked after tail with linkNext, and the
         * first node appended becomes head.
         */
        private void appendNode(TreeNode.NodeColor color, int sublistCount, int start) {
            int subtreeCount = sublistCount - 1;
            TreeNode subnode = buildSubtree(start + 1, subtreeCount);
            Object key = list.get(start);
            TreeNodeBase appendedNode;
            if (color == TreeNode.NodeColor.RED) {
                appendedNode = new RedNode(key, lookupValue(key), null, subnode);
            } else {
                appendedNode = new BlackNode(key, lookupValue(key), null, subnode);
            }
            if (head == null) {
                head = appendedNode;
                tail = appendedNode;
            } else {
                tail.linkNext(appendedNode);
                tail = appendedNode;
            }
        }

        /**
         * Tree keys are the list elements, but the map is read with keyFunction applied to each
         * key; the node stores whatever map.get returns, including null.
         */
        private Object lookupValue(Object key) {
            return map.get(keyFunction.apply(key));
        }

        public static SortedTreeMap build(List list, Map map, KeyMapping.KeyFunction keyFunction, Comparator comparator) {
            TreeBuilder treeBuilder = new TreeBuilder(list, map, keyFunction);
            // we need to sort the list first, our whole deal here requires a sorted input list
            Collections.sort(list, comparator);
            LevelSizes levelSizes = new LevelSizes(list.size());
            // Levels consume entries from the end of the sorted list backwards. For 5 entries,
            // level 1 takes list[3..4] as a black node and list[1..2] as a red node, then level 0
            // takes list[0], leaving start at 0.
            int start = list.size();
            for (LevelInfo levelInfo : levelSizes) {
                int count = levelInfo.count;
                start -= count;
                if (levelInfo.isBlack) { // build a single black node at the current level
                    treeBuilder.appendNode(TreeNode.NodeColor.BLACK, count, start);
                } else {
                    // append a black node followed by a red node
                    treeBuilder.appendNode(TreeNode.NodeColor.BLACK, count, start);
                    int redCount = levelInfo.count;
                    start -= redCount;
                    treeBuilder.appendNode(TreeNode.NodeColor.RED, redCount, start);
                }
            }
            return new SortedTreeMap(treeBuilder.head == null ? EmptyNode.instance() : treeBuilder.head, comparator);
        }
    }

    /**
     * build sorts the list again in place, so it need not be sorted already, and the caller's list
     * is reordered.
     */
    public static SortedTreeMap fromSortedList(List sortedList, Map values, KeyMapping.KeyFunction keyFunction, Comparator comparator) {
        return TreeBuilder.build(sortedList, values, keyFunction, comparator);
    }

    public static SortedTreeMap fromMap(Map map, Comparator comparator) {
        return TreeBuilder.build(new ArrayList<>(map.keySet()), map, KeyMapping.identity(), comparator);
    }

    /**
     * Binary search using the comparator; returns null when the key is absent, so get returns null
     * both for missing keys and for keys stored with a null value.
     */
    private TreeNode findNode(Object key) {
        TreeNode node = root;
        while (!node.isEmpty()) {
            int diff = comparator.compare(key, node.getKey());
            if (diff < 0) {
                node = node.left();
            } else if (diff == 0) {
                return node;
            } else {
                node = node.right();
            }
        }
        return null;
    }

    @Override
    public Iterator descendingIterator() {
        return new TreeIterator(root, null, comparator, true);
    }

    @Override
    public boolean containsKey(Object key) {
        return findNode(key) != null;
    }

    @Override
    public Object get(Object key) {
        TreeNode node = findNode(key);
        return node != null ? node.getValue() : null;
    }

    @Override
    public Comparator comparator() {
        return comparator;
    }

    @Override
    public Object firstKey() {
        return root.min().getKey();
    }

    @Override
    public Object lastKey() {
        return root.max().getKey();
    }

    @Override
    public boolean isEmpty() {
        return root.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return new TreeIterator(root, null, comparator, false);
    }

    /**
     * parent is updated only when the walk turns right, so it is the nearest smaller ancestor.
     * With root 2, left child 1 and right child 3, lowerKey(3) turns right at 2 and returns 2,
     * while lowerKey(1) returns null. An absent key throws IllegalArgumentException.
     */
    @Override
    public Object lowerKey(Object key) {
        TreeNode node = root;
        TreeNode parent = null;
        while (!node.isEmpty()) {
            int diff = comparator.compare(key, node.getKey());
            if (diff < 0) {
                node = node.left();
            } else if (diff == 0) {
                // the predecessor is the largest key of the left subtree, if there is one
                if (!node.left().isEmpty()) {
                    node = node.left();
                    while(!node.right().isEmpty()) {
                        node = node.right();
                    }
                    return node.getKey();
                }
                return parent != null ? parent.getKey() : null;
            } else {
                parent = node;
                node = node.right();
            }
        }
        throw new IllegalArgumentException("Couldn't find predecessor key of non-present key: " + key);
    }

    @Override
    public void traverse(TreeNode.NodeVisitor visitor) {
        root.visit(visitor);
    }

    @Override
    public SortedMapBase put(Object key, Object value) {
        // The result of insert is copied with color BLACK so that the root is black; callers must
        // keep the returned map, because this one still holds the old root.
        TreeNode updatedRoot = root.insert(key, value, comparator)
                .copy(null, null, TreeNode.NodeColor.BLACK, null, null);
        return new SortedTreeMap(updatedRoot, comparator);
    }

    @Override
    public SortedMapBase remove(Object key) {
        // An absent key returns this same map without calling root.remove.
        if (! containsKey(key)) { // nothing to remove
            return this;
        }
        TreeNode newRoot = root.remove(key, comparator).copy(null, null, TreeNode.NodeColor.BLACK, null, null);
        return new SortedTreeMap(newRoot, comparator);
    }

    @Override
    public int size() {
        return root.size();
    }
}
