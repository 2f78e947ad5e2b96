/*
 * Four report field names, each decoded once when the interface is initialized.
 */
package unnamed;

public interface ReportKeys {

    String KEY_APP_ID = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String KEY_POS_ID = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String KEY_SOURCE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    String KEY_TYPE = StringDecoder.decode(new byte[]{},
            new byte[]{});

}
