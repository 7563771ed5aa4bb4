/*
 * Receives panel button backgrounds, icons, selection, level, color and AI state;
 * onPanelPooledLightReceived has an empty default, and its topic defaults to null.
 */
package kevin.le.smartlamp.model.analyst

interface PanelBlockAnalystCallback {
    fun onBackgroundReceived(index: Int, hex: String)
    fun onIconReceived(index: Int, iconIndex: Int)
    fun onCurrentSelectedButtonReceived(index: Int)
    fun onCurrentButtonLevelReceived(level: Int)
    fun onCurrentButtonColorReceived(color: Int)
    fun onAIEnabled(enabled: Boolean)
    fun onPanelPooledLightReceived(id: String, topic: String? = null) {}
}
