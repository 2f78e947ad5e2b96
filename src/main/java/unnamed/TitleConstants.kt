/*
 * One text constant decoded once when the companion initializes, exposed as a static field.
 */
package unnamed

class TitleConstants {
  companion object {
    @JvmField
    val titleText = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
  }
}
