/*
 * Shared constants: the integer codes are compared with values such as the SDK mode and event
 * fields, and each string group is decoded once, when its interface is first initialized.
 */
package unnamed;

// 常量集合接口
public interface ConfigKeys {

    // 整型常量
    interface IntCodes {
        int CODE_ZERO = 0;
        int CODE_TWO = 2;
        int CODE_ONE = 1;
    }

    // 字符串常量
    interface TextKeys {
        String TEXT_ONE = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

    interface TagKeys {
        String TAG_ONE = StringDecoder.decode(new byte[] {}, new byte[] {});
        String TAG_TWO = StringDecoder.decode(new byte[] {}, new byte[] {});
        String TAG_THREE = StringDecoder.decode(new byte[] {}, new byte[] {});
        String TAG_FOUR = StringDecoder.decode(new byte[] {}, new byte[] {});
        String TAG_FIVE = StringDecoder.decode(new byte[] {}, new byte[] {});
        String TAG_SIX = StringDecoder.decode(new byte[] {}, new byte[] {});
        String TAG_SEVEN = StringDecoder.decode(new byte[] {}, new byte[] {});
    }

}
