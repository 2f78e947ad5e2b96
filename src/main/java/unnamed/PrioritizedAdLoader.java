package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class PrioritizedAdLoader implements Comparable<PrioritizedAdLoader> {

    public final AdLoader loader;

    public PrioritizedAdLoader(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compareTo(PrioritizedAdLoader o) {
        if (loader == o.loader) {
            return 0;
        }
        if (loader.III1ilil1() > o.loader.III1ilil1()) {
            return -1;
        } else {
            return 1;
        }
    }


    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.il1Illi1II() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.II1lIi() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.iilIl1i() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.iIiIi().Illi1ili() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.iIllilll() + '}';
    }
}
