/*
 * Two text constants decoded once when the companion initializes, exposed as static fields.
 */
package unnamed

class LabelConstants {
  companion object {
    @JvmField
    val labelText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
    @JvmField
    val tagText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
  }
}
