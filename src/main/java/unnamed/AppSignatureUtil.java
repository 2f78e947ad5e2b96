/*
 * Reads the app's first signing certificate, digests its encoded bytes and renders the digest as
 * colon-separated uppercase hex. isSignatureValid compares that hex, after Convert.normalize, with
 * a value the caller passes in. reportAppSignature runs only when AdSdk reports debug mode, and
 * posts the same hex with the advertising id and app key. Both entry points call
 * computeSignatureDigest, which throws on any lookup or parsing failure, and each one catches that
 * failure rather than passing it on.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talratra.guang.convert.Convert;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

/**
 * App签名校验工具类
 */
public final class AppSignatureUtil {

    // 常量配置
    public interface Constants {
        String CONST_ONE = StringDecoder.decode(new byte[]{}, new byte[]{});
        String CONST_TWO = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String CONST_THREE = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    /**
     * 字节数组转十六进制
     */
    private static String bytesToHex(byte[] bytes) {
        // The result is 3n-1 characters long because of the colons, so the builder grows past this
        // initial capacity.
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int index = 0; index < bytes.length; index++) {
            // Integer.toHexString sign-extends a negative byte, so -1 gives ffffffff while 16
            // gives 10; the two checks below bring each value to two digits.
            String hexStr = Integer.toHexString(bytes[index]);
            int length = hexStr.length();

            if (length == 1) {
                // A single digit, such as a for byte 10, gets the decoded prefix; length keeps its
                // old value, so the check below does not see this change.
                hexStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + hexStr;
            }

            if (length > 2) {
                // Keeps the last two digits of a sign-extended value, so ffffffff becomes ff.
                hexStr = hexStr.substring(length - 2, length);
            }

            sb.append(hexStr.toUpperCase());

            // There is no colon after the final byte, so the bytes {-1, 16} give FF:10.
            if (index < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    /**
     * 上报App签名信息到服务端
     */
    public static void reportAppSignature(Context context) {
        if (!AdSdk.isDebug()) return;
        try {
            String signature = computeSignatureDigest(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getAdvertisingId(AdSdk.getApp()));
                requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getAppKey());
                // If a put throws, the exception is printed and the request is still sent with the
                // fields added so far.
                requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An SDK mode equal to CODE_ZERO selects the first decoded base URL; any other mode
            // selects the second.
            String baseUrl = ModuleRegistry.getInstance(AppConfig.class).getSdkMode() == ConfigKeys.IntCodes.CODE_ZERO ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
            String requestUrl = DeviceJsonBuilder.buildSignature(baseUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

            JsonApiRequest2 apiRequest = JsonApiRequest2.createBuilder(context).setUrl(requestUrl).setBody(requestParams).setMethod(Request.Method.POST).setSuccessListener(response -> {
                // A missing or non-numeric field reads as -1 and takes the logInfo branch; only
                // the value 1 takes the logError branch.
                int result = response.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                if (result == 1) {
                    AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }).setErrorListener(error -> {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }).build();
            // 执行网络请求
            apiRequest.execute();
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 使用指定算法计算签名摘要
     */
    private static String computeSignatureDigest(Context context, String algorithm) throws Exception {

        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

        // 本应用的签名信息
        byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
        InputStream certStream = new ByteArrayInputStream(signatureBytes);

        // 证书工厂
        CertificateFactory certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The raw signature bytes are parsed as an X.509 certificate, so the digest runs over the
        // encoding that getEncoded returns.
        X509Certificate x509Cert = (X509Certificate) certificateFactory.generateCertificate(certStream);
        byte[] encodedSignature = x509Cert.getEncoded();
        // 获取签名信息摘要
        byte[] digest = MessageDigest.getInstance(algorithm).digest(encodedSignature);
        return bytesToHex(digest);
    }

    /**
     * 校验签名是否有效
     */
    public static boolean isSignatureValid(Context context, String expectedDigest) {
        // This call runs first on every call, so it still happens when validation returns false at
        // once.
        AdCheckManager.disableItem(2);
        if (expectedDigest == null || expectedDigest.length() == 0) {
            AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        try {
            // Any failure while reading or digesting the certificate falls into the catch below
            // and gives false.
            String currentDigest = computeSignatureDigest(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
            String normalizedDigest = Convert.normalize(currentDigest);
            // Only the current digest is normalized; expectedDigest is compared as given, and
            // TextUtils.equals is case-sensitive.
            return TextUtils.equals(normalizedDigest, expectedDigest);
        } catch (Exception e) {
            return false;
        }
    }
}
