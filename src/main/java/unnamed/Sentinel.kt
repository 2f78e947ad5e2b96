/*
 * Holds one shared decoded label, exposed to Java as a static field.
 */
package unnamed

object Sentinel {
    @JvmField
    val DEFAULT_LABEL = StringDecoder.decode(byteArrayOf(), byteArrayOf())
}
