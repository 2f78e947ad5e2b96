/*
 * Exposes one decoded label string through a nested constants interface.
 */
package unnamed;

/**
 * 广告源模块的一些常量
 */
public interface AdConstants3 {

    /**
     * Label常量
     *
     */
    interface Labels {
        String LABEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
