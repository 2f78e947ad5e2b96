package unnamed;

/**
 * 首页权限检查的回调。
 */
public interface PermissionListener {
    /** 开始向用户申请权限。 */
    void onRequestStart();

    /** 权限已具备，可以继续。 */
    void onGranted();

    /** 用户拒绝了权限。 */
    default void onDenied() {
    }
}
