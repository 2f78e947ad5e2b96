/*
 * Two text constants decoded once when the companion initializes, exposed as static fields via
 * @JvmField.
 */
package unnamed

class TagConstants {
  companion object {
    @JvmField
    val labelText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
    @JvmField
    val valueText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
  }
}
