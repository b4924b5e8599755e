/*
 * Orders objects by their own compareTo through one shared instance; getInstance ignores its Class
 * argument, and compare throws ClassCastException for non-Comparable arguments.
 */
package app.sortedmap;

import java.util.Comparator;

public class NaturalComparator implements Comparator {
    private static NaturalComparator INSTANCE = new NaturalComparator();
    private NaturalComparator() {}
    public static NaturalComparator getInstance(Class c) {
        return INSTANCE;
    }
    public int compareNatural(Comparable c1, Comparable c2) {
        return c1.compareTo(c2);
    }
    @Override
    public int compare(Object o1, Object o2) {
        return this.compareNatural((Comparable) o1, (Comparable) o2);
    }
}
