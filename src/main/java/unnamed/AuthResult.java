package unnamed;

/**
 * 授权结果: the Alipay user id of the signed-in user.
 */
public class AuthResult {

    private String result;

    public AuthResult() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
