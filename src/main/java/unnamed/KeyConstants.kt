/*
 * Three text constants, each decoded once when the companion initializes and exposed to Java as
 * static fields by @JvmField.
 */
package unnamed

class KeyConstants {
  companion object {
    @JvmField
    val keyText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
    @JvmField
    val hintText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
    @JvmField
    val promptText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
  }
}
