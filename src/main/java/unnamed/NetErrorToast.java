/*
 * Turns a failed network request into a short toast and reports whether the failure was a Volley
 * error. Both convenience methods pass through showErrorMessageToast with no custom message. That
 * method picks a text from the exception's Volley subtype and falls back to a default text when
 * the result is blank. It then shows the toast directly on the main thread, or posts it there from
 * any other thread.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.syvetor.basis.net.StarbabaServerError;

/**
 * 网络错误提醒
 */
public class NetErrorToast {

    /**
     * 显示网络错误提醒toast
     *
     * @param exception         接口直接抛出的异常
     */
    public static boolean showErrorToast(Context context, Exception exception) {
        return showErrorMessageToast(context, exception, null);
    }

    /**
     * 显示网络错误提醒toast
     *
     * @param object    Exception,接口封装的异常
     */
    public static boolean showObjectErrorToast(Context context, Object object) {
        // Any object that is not an Exception, including null, leaves exception null, so the
        // default text is shown and false is returned.
        Exception exception = null;
        if (object != null && object instanceof Exception) {
            exception = (Exception) object;
        }
        return showErrorMessageToast(context, exception, null);
    }

    /**
     * 显示网络错误提醒toast, 可以显示自定义错误消息
     *
     * @param exception         接口直接抛出的异常
     * @param errorMessage      自定义错误消息
     * @return 异常是否为 VolleyError
     */
    public static boolean showErrorMessageToast(final Context context, Exception exception, String errorMessage) {
        if (context == null) {
            return false;
        }
        boolean isShowed = false;
        String tips = errorMessage;
        // The caller's errorMessage survives only for non-Volley exceptions; every VolleyError
        // branch below overwrites it.
        if (exception != null && exception instanceof VolleyError) {
            // Checked before the other subtypes so that this error's own message is shown rather
            // than a fixed text.
            if (exception instanceof StarbabaServerError) {
                StarbabaServerError serverError = (StarbabaServerError)exception;
                tips = serverError.getMessage();
            } else if (exception instanceof TimeoutError) {
                // 没网络时，网络高速切换时会报连接超时
                tips = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (exception instanceof ServerError) {
                // 服务器异常
                tips = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (exception instanceof ParseError) {
                // 解析异常
                tips = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (exception instanceof NetworkError) {
                // 网络异常 UnknownHostException
                tips = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (exception instanceof AuthFailureError) {
                // 鉴权失败
                tips = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                tips = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            isShowed = true;
        }

        // A null or whitespace-only text is replaced, for example a server error whose
        // getMessage() is null, so a toast appears whenever context is non-null.
        if (tips == null || TextUtils.isEmpty(tips.trim())) {
            // 没有可用的提示时显示默认网络错误
            tips = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        // Toasts need a Looper thread, so calls from other threads hand the work to
        // MainThreadExecutor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastHelper.makeText(context, tips, Toast.LENGTH_SHORT).show();
        } else {
            // A final copy is needed because the anonymous Runnable can capture only effectively
            // final locals, and tips is reassigned above.
            final String messageCopy = tips;
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ToastHelper.makeText(context, messageCopy, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // True means the exception was recognised as a VolleyError, not that a toast appeared; a
        // toast is shown in both cases.
        return isShowed;
    }

}
