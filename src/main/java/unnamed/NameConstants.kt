/*
 * One text constant decoded once when the companion initializes, exposed as a static field.
 */
package unnamed

class NameConstants {
  companion object {
    @JvmField
    val nameText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
  }
}
