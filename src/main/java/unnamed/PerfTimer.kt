/*
 * Measures time between successive logEvent calls, keeping the previous timestamp and a count in
 * shared object state.
 */
package unnamed

object PerfTimer {

  @JvmField
  val logTag = StringDecoder.decode(
    byteArrayOf(),
    byteArrayOf()
  )

  /**
   * Zero means no event yet, so the first call only stores its timestamp.
   */
  private var lastTimeMillis = 0L
  /**
   * Pre-incremented before use, so the second event gets number 2.
   */
  private var callCount = 1

  // Builds a timing record for the event relative to the previous call.
  fun logEvent(s: String) {
    val currentTimeMillis = System.currentTimeMillis()

    if (lastTimeMillis == 0L) {
      val record = "$s${StringDecoder.decode(byteArrayOf(), byteArrayOf())}"
      lastTimeMillis = currentTimeMillis
    } else {
      // For example, an event at 1000 ms after one at 750 ms gives an elapsed value of 250.
      val record = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + (++callCount) + "," + s + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + (currentTimeMillis - lastTimeMillis)
      lastTimeMillis = currentTimeMillis
    }
  }
}
