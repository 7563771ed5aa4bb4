/*
 * Key function that ignores its argument and always returns null.
 */
package kevin.le.smartlamp.ui.screens.systemsettings

internal object DefaultItemKey : (Any?) -> Void? {
    override fun invoke(it: Any?): Void? {
        return null
    }
}
