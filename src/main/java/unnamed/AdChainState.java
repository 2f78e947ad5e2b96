package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/** Selection state of a loader chain: the loader picked to show and the one after it. */
public class AdChainState {
    public AdLoader selectedLoader;
    public AdLoader nextLoader;
    /** Head of the chain when its queue started. */
    public AdLoader head;
}
