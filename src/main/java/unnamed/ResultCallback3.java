package unnamed;

/**
 * ResultCallback3 - 结果回调接口
 *
 * 回调方法：
 * 1. onResult(CallbackResult data)：操作成功完成时调用，传入结果数据
 * 2. onError(String error)：操作失败时调用，传入错误信息
 * 3. onCancel()：操作被取消时调用
 */
public interface ResultCallback3 {

    String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * data数据
     * @param data 数据对象
     *
     */
    void onResult(CallbackResult data);

    /**
     * 出错
     * @param error 错误信息
     *
     */
    void onError(String error);

    /**
     * 取消
     */
    void onCancel();

}
