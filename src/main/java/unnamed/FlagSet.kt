/*
 * Thirteen independent mutable boolean flags, all false by default, whose data-class equality and
 * copy cover every flag.
 */
package unnamed

data class FlagSet(
  var enabled: Boolean = false,
  var visible: Boolean = false,
  var locked: Boolean = false,
  var active: Boolean = false,
  var ready: Boolean = false,
  var running: Boolean = false,
  var paused: Boolean = false,
  var hidden: Boolean = false,
  var selected: Boolean = false,
  var marked: Boolean = false,
  var checked: Boolean = false,
  var pinned: Boolean = false,
  var dirty: Boolean = false
) {
  /**
   * Sets only four flags true and leaves the other nine as they were.
   */
  fun activateAll() {
    enabled = true
    ready = true
    running = true
    paused = true
  }
}
