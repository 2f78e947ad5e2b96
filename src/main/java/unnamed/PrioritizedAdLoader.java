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
        if (loader.getPriority() > o.loader.getPriority()) {
            return -1;
        } else {
            return 1;
        }
    }


    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getWeight() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getEcpm() + '}';
    }
}
