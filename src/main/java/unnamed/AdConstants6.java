package unnamed;

/**
 * 项目常量
 */
public interface AdConstants6 {
    // 日志标签
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
}
