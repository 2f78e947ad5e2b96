/*
 * Mutable upload settings, defaulting to enabled, level 1 and empty strings.
 */
package unnamed

class UploadConfig {
    var enabled = true
    var level = 1
    var name = ""
    var uploadUrl: String? = ""
    var label: String? = ""
    var tag: String? = ""
    var extra: String? = ""
}
