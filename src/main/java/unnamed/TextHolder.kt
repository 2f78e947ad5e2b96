/*
 * One decoded text constant; without @JvmField, Java reaches it through the Companion getter.
 */
package unnamed

class TextHolder {
  companion object {
    val text = StringDecoder.decode(
      byteArrayOf(),
      byteArrayOf()
    )
  }
}
