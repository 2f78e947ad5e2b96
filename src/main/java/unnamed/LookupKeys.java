/*
 * Holds string constants used as lookup keys, grouped into ad keys and track keys, each with a
 * nested detail level. Each value is decoded once, when its interface is first initialized.
 */
package unnamed;

public interface LookupKeys {

    interface AdKeys {

        String ADS_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});


        interface DetailKeys {
            String DETAIL_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

    }

    interface TrackKeys {
        String TRACK_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

        interface TrackDetailKeys {
            String TRACK_DETAIL_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

        }

    }

}
