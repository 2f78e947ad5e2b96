/*
 * Called when identifier setup ends, with whether it succeeded and the id obtained.
 */
package unnamed;

/**
 * 设备/用户标识初始化的结果：成功与否，以及取得的标识。
 */
public interface InitCallback {
    void onResult(boolean success, String id);
}
