/*
 * Sends analytics events through SensorsDataHelper. Each event is a JSON object built by
 * buildEvent from a text value, a numeric event id from 1 to 6 and the flag from
 * StatsReporter.loadEnabledFlag. Start, id and name events go out at most once while this object
 * lives, guarded by AtomicBoolean compare-and-set. Flag, code and count events go out on every
 * call.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

object EventReporter2 {

    private val startSent = AtomicBoolean(false)
    private val idSent = AtomicBoolean(false)
    private val nameSent = AtomicBoolean(false)
    private val extraSent = AtomicBoolean(false)

    private fun buildEvent(value: String, eventId: Int): JSONObject {
        val result = JSONObject()
        // If a put throws JSONException, the trace is printed and the object is returned with the
        // fields already set.
        try {
            result.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), value)
            result.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), eventId)
            result.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StatsReporter.loadEnabledFlag())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    fun reportStart() {
        // compareAndSet lets only the first caller flip false to true, so the start event is sent
        // once even under concurrent calls.
        if (startSent.compareAndSet(false, true)) {
            val payload = buildEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 1)
            SensorsDataHelper.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), payload)
        }
    }

    fun reportFlags(variant: Int, canUpload: Boolean, autoUpload: Boolean, forceOnce: Boolean) {
        // For variant 2, canUpload true, autoUpload false and forceOnce true, the value is "2",
        // then the decoded separator, then "true_false_true".
        val flags = "${variant}${StringDecoder.decode(byteArrayOf(), byteArrayOf())}${canUpload}_${autoUpload}_${forceOnce}"
        val payload = buildEvent(flags, 6)
        SensorsDataHelper.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), payload)
    }

    fun reportCode(code: Int, isSuccess: Boolean) {
        // The label is chosen by isSuccess and joined to the code with a decoded separator. For
        // example, code 404 puts "404" first.
        val statusText = if (isSuccess) StringDecoder.decode(byteArrayOf(), byteArrayOf()) else StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val payload = buildEvent("${code}${StringDecoder.decode(byteArrayOf(), byteArrayOf())}$statusText", 4)
        SensorsDataHelper.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), payload)
    }

    fun reportCount(count: Int) {
        // The count is appended by string concatenation after a decoded prefix, so a count of 7
        // ends the value with "7".
        val payload = buildEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + count, 5)
        SensorsDataHelper.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), payload)
    }

    fun reportName(name: String) {
        // Only the first name is reported. Later calls are ignored even when they pass a different
        // name.
        if (nameSent.compareAndSet(false, true)) {
            val payload = buildEvent(name, 3)
            SensorsDataHelper.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), payload)
        }
    }

    fun reportId(id: String) {
        // Only the first id is reported. Later ids are dropped, as in reportName.
        if (idSent.compareAndSet(false, true)) {
            val payload = buildEvent(id, 2)
            SensorsDataHelper.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), payload)
        }
    }
}
