/*
 * Sorting with this comparator puts the highest-priced loader or AdStatus first. Any other object
 * counts as price 0.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Comparator;

/** Orders loaders (or their AdStatus snapshots) by price, highest first; nulls last. */
public class LoaderComparator implements Comparator<Object> {

    private static double price(Object o) {
        if (o instanceof AdLoader) {
            return ((AdLoader) o).getEcpm();
        }
        if (o instanceof AdStatus) {
            return ((AdStatus) o).price;
        }
        return 0d;
    }

    @Override
    public int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        // A null element sorts after every non-null one.
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }
        // The arguments are swapped to get descending order. For a at 5.0 and b at 8.0,
        // Double.compare(8.0, 5.0) is 1, so b sorts before a.
        return Double.compare(price(b), price(a));
    }
}
