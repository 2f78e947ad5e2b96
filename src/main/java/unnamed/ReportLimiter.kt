/*
 * Sends a count to StatisticNetModel.reportLimit only when it exceeds the last stored limit. The
 * count becomes the new limit once the request succeeds. The limit lives in cachedLimit and in the
 * default MMKV under LIMIT_KEY.
 */
package unnamed

import com.android.volley.VolleyError
import com.syvetor.basis.statistics.StatisticNetModel
import com.tencent.mmkv.MMKV

import org.json.JSONObject

object ReportLimiter {

    @JvmField
    val STORAGE_NAME = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    @JvmField
    val LIMIT_KEY = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    const val CODE_NEG_ONE = -1
    const val CODE_NEG_TWO = -2
    const val CODE_NEG_THREE = -3
    const val CODE_NEG_FOUR = -4

    private var cachedLimit = -5

    private fun readStoredLimit(): Int {
        // -5 is default value; stored limit seeded from mmkv when needed.
        if (cachedLimit == -5) {
            val kv = MMKV.defaultMMKV()
            // A null default MMKV or a missing key keeps -5, so the store is read again on the
            // next call.
            cachedLimit = kv?.getInt(LIMIT_KEY, -5) ?: -5
        }
        return cachedLimit
    }

    private fun onReportSuccess(limit: Int, resp: JSONObject) {
        val line = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + limit
        // Storing the reported value means the next report needs a strictly larger count.
        storeLimit(limit)
    }

    private fun onReportError(limit: Int, err: VolleyError) {
        val line = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + limit
    }

    private fun storeLimit(limit: Int) {
        // Memory is updated first, so readStoredLimit sees the new value even when defaultMMKV
        // returns null.
        cachedLimit = limit
        val kv = MMKV.defaultMMKV()
        kv?.putInt(LIMIT_KEY, cachedLimit)
        val line = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + limit
    }

    fun reportIfAboveLimit(current: Int) {
        val header = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val line = header + current + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + readStoredLimit()
        // With stored limit 10, a current of 10 returns without a request and a current of 11 is
        // reported. With nothing stored, any value above -5, such as 0, is sent.
        if (current <= readStoredLimit()) {
            val msg = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            return
        } else {
            try {
                // The limit changes only in the success callback. On failure the old limit stays,
                // so the same count is sent again next time. Exceptions thrown while starting the
                // request are caught below.
                StatisticNetModel.Companion
                    .getInstance()
                    .reportLimit(current, { resp -> onReportSuccess(current, resp) }, { err -> onReportError(current, err) })
            } catch (e: Exception) {
                e.stackTrace
                val errTag = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                val line2 = errTag + e
            }
        }
    }
}
