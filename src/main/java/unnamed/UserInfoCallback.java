package unnamed;

/**
 * Answer of a user-info request (statusCode 200 ok, -1 no network, -2 no consent/session expired, 500 error).
 */
public interface UserInfoCallback {

    void onResult(CommonConfig info);
}
