/*
 * Wraps a JSON request so that callers get logging and a two-step success notification around a
 * SignedJsonRequest. Builder gathers settings: the two success listeners are held here and every
 * other setting goes to ApiRequester2.Builder. buildRequest routes the network outcome through
 * onRequestSuccess or onRequestError, which log the request details and then call the inherited
 * successListener or errorListener. The constructor makes successListener call cacheListener with
 * the object last returned by buildParams, then listener with the network result.
 */
package unnamed;

import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonApiRequest extends ApiRequester2
{


  /**
   * Receives the parsed network response and runs second, after cacheListener.
   */
  private final Callbacks.SuccessCallback<JSONObject> listener;

  /**
   * Receives cachedResponse rather than the network result, and runs before listener on each
   * success.
   */
  private final Callbacks.SuccessCallback<JSONObject> cacheListener;

  /**
   * Holds whatever buildParams last returned; it stays null until buildParams has run, so
   * cacheListener may receive null.
   */
  private JSONObject cachedResponse;



  /**
   * Only the two listener callbacks are stored on this builder; each other setter forwards to the
   * wrapped ApiRequester2.Builder and returns this for chaining.
   */
  public static class Builder
  {
    private final ApiRequester2.Builder requestBuilder;
    private Callbacks.SuccessCallback<JSONObject> listener;
    private Callbacks.SuccessCallback<JSONObject> cacheListener;

    public Builder(final Context context)
    {
      requestBuilder = ApiRequester2.newBuilder(context);
    }

    public Builder setErrorListener(final Callbacks.ErrorCallback errorCallback)
    {
      requestBuilder.setErrorListener(errorCallback);
      return this;
    }

    public Builder setTimeout(final int timeoutMs)
    {
      requestBuilder.setTimeout(timeoutMs);
      return this;
    }

    public Builder setUrl(final String url)
    {
      requestBuilder.setUrl(url);
      return this;
    }

    /**
     * When an array body is set, buildRequest logs jsonArrayParams in place of jsonParams.
     */
    public Builder setArrayBody(final JSONArray jsonArray)
    {
      this.requestBuilder.setJsonArray(jsonArray);
      return this;
    }

    public Builder setListener(final Callbacks.SuccessCallback<JSONObject> listener)
    {
      this.listener = listener;
      return this;
    }

    public Builder setCacheListener(final Callbacks.SuccessCallback<JSONObject> listener)
    {
      this.cacheListener = listener;
      return this;
    }

    public Builder setMethod(final int method)
    {
      this.requestBuilder.setMethod(method);
      return this;
    }

    public Builder setBody(final JSONObject json)
    {
      this.requestBuilder.setJsonParams(json);
      return this;
    }


    /**
     * The constructor reads the two listener fields once, so calling setListener or
     * setCacheListener after build does not affect the returned request.
     */
    public JsonApiRequest build()
    {
      return new JsonApiRequest(this);
    }

    public Builder setRetryPolicy(RetryPolicy retryPolicy) {
      requestBuilder.setRetryPolicy(retryPolicy); 
      return this;
    }
  }

  public JsonApiRequest(final Builder builder)
  {
    // The base class must be built first, because the fields that later code reads (method,
    // requestUrl, jsonParams, retryPolicy, timeoutMs, errorListener) are inherited from it.
    super(builder.requestBuilder);
    this.listener = builder.listener;
    this.cacheListener = builder.cacheListener;
    // Replaces the inherited successListener with a wrapper, so onRequestSuccess fans out to both
    // listeners, skipping any that are null.
    this.successListener = new Callbacks.SuccessCallback<JSONObject>()
    {
      @Override
      public void onSuccess(final JSONObject result)
      {
        if (cacheListener != null)
        {
          cacheListener.onSuccess(cachedResponse);
        }
        if (listener != null)
        {
          listener.onSuccess(result);
        }
      }
    };
  }

  /**
   * Logs the method, URL, object body, reqId and error message, then forwards the error unchanged;
   * a null error logs an empty message but is still passed to errorListener.
   */
  private void onRequestError(final String reqId, final VolleyError error)
  {
    // Logger
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + method);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + requestUrl);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {})
            + (jsonParams != null ? jsonParams.toString() : ""));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + reqId);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {})
            + (error != null ? error.getMessage() : ""));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));

    if (this.errorListener != null)
    {
      this.errorListener.onError(error);
    }
  }

  /**
   * Logs the same request details plus the response, then hands the response to the wrapper built
   * in the constructor; a null response is logged as empty and still delivered.
   */
  private void onRequestSuccess(final String reqId, final JSONObject response)
  {
    // Logger
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + method);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + requestUrl);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {})
            + (jsonParams != null ? jsonParams.toString() : ""));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + reqId);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {})
            + (response != null ? response.toString() : ""));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));

    if (this.successListener != null)
    {
      this.successListener.onSuccess(response);
    }
  }

  @Override
  public Request<?> buildRequest(final String reqId, final JSONObject params) {

    // The params argument, not the jsonParams field, becomes the body; reqId is captured in both
    // callbacks so log lines from the success or error path match this request.
    final Request<JSONObject> request = new SignedJsonRequest(method, requestUrl, params, reqId, new Callbacks.SuccessCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject response) {
        onRequestSuccess(reqId, response);
      }
    }, new Callbacks.ErrorCallback(){
      @Override
      public void onError(VolleyError error) {
        onRequestError(reqId, error);
      }
    }, timeoutMs);
    // The default DefaultRetryPolicy uses a 30000 ms initial timeout, 0 retries and backoff
    // multiplier 1.0, so without a custom policy the request makes one attempt.
    if (this.retryPolicy != null)
    {
      request.setRetryPolicy(this.retryPolicy);
    } else
    {
      request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
    }

    // Logger
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + method);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + requestUrl);
    if (this.jsonArrayParams != null) {
      AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
          StringDecoder.decode(new byte[] {}, new byte[] {}) + jsonArrayParams.toString());
    } else {
      AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
          StringDecoder.decode(new byte[] {}, new byte[] {}) + (jsonParams != null ? jsonParams.toString() : ""));
    }
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + reqId);
    AdLogger.logLongVerbose(StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}));
    return request;

  }

  /**
   * Stores the base class result before returning it, which is the value cacheListener later
   * receives.
   */
  @Override
  public JSONObject buildParams()
  {
    this.cachedResponse = super.buildParams();
    return this.cachedResponse;
  }

}
