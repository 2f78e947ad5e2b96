package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class JsonPostRequest extends BaseApiClient {
    public JsonPostRequest(Context context) {
        super(context);
    }

    public void postJson(String type,
                         NetResponse.SuccessCallback<JSONObject> success,
                         NetResponse.ErrorCallback error) {
        String url = buildUrl(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), type);

            newRequest()
                    .url(url)
                    .body(json)
                    .onSuccess(success)
                    .onError(error)
                    .method(1)
                    .build()
                    .request();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestPath() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String getSourceName() {
        return (AdSdk.getPrivacyState() == 0) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
