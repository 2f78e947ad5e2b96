/*
 * Exposes two decoded labels to Java as static fields, each computed once when the class
 * initializes.
 */
package unnamed

class StringConstants {
    companion object {
        @JvmField
        val FIRST_LABEL: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val SECOND_LABEL: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
}
