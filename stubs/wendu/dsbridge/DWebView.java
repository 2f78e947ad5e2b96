/* Stand-in for DSBridge (wendu.dsbridge.DWebView, not served), over Android's WebView: a page calls
 * window._dsbridge.call(name, argsJson) (added with addJavascriptInterface); the call goes to the method
 * `name` ("namespace.method") of an object added with addJavascriptObject, as method(Object arg) or
 * method(Object arg, CompletionHandler handler). An asynchronous answer goes back to the page through
 * evaluateJavascript as window.__dsbridge_callback(id, value, complete). */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /** Runs a script in the page on the main thread. */
    public void evaluateJavascript(final String script) {
        Runnable run = () -> super.evaluateJavascript(script, null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /**
     * The bridge's entry: calls "namespace.method" with the JSON argument {"data":..., "_dscbstub": id}.
     * Answers {"code":0,"data":value} for a synchronous method, {"code":-1} when no such method exists.
     */
    public String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            String namespace = "";
            String name = methodName;
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                name = methodName.substring(dot + 1);
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                return ret.toString();
            }
            JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
            Object arg = args.opt("data");
            final String callbackId = args.optString("_dscbstub", null);
            Method async = find(target.getClass(), name, true);
            if (async != null) {
                CompletionHandler<Object> handler = new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        answer(callbackId, retValue, true);
                    }

                    @Override
                    public void complete() {
                        answer(callbackId, null, true);
                    }

                    @Override
                    public void setProgressData(Object value) {
                        answer(callbackId, value, false);
                    }
                };
                async.invoke(target, arg, handler);
                ret.put("code", 0);
                return ret.toString();
            }
            Method sync = find(target.getClass(), name, false);
            if (sync != null) {
                Object value = sync.invoke(target, arg);
                ret.put("code", 0);
                ret.put("data", value == null ? JSONObject.NULL : value);
            }
        } catch (Exception e) {
            android.util.Log.w("DWebView", "call " + methodName, e);
        }
        return ret.toString();
    }

    private static Method find(Class<?> type, String name, boolean async) {
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            if (async && p.length == 2 && p[1] == CompletionHandler.class) {
                return m;
            }
            if (!async && p.length == 1) {
                return m;
            }
        }
        return null;
    }

    private void answer(String callbackId, Object value, boolean complete) {
        if (callbackId == null) {
            return;
        }
        // This stub turns every asynchronous answer into a quoted JSON string through
        // String.valueOf, so a number, boolean or JSON object reaches the page as text. The public
        // DSBridge puts the returned value into the "data" field of a JSON object, so it keeps its
        // JSON type.
        String v = value == null ? "null" : JSONObject.quote(String.valueOf(value));
        evaluateJavascript("window.__dsbridge_callback&&window.__dsbridge_callback(" + JSONObject.quote(callbackId)
                + "," + v + "," + complete + ")");
    }
}
