/*
 * Key function that ignores its argument and always returns null.
 */
package kevin.le.smartlamp.ui.screens.airpurifier

internal object DefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? { return null }
}
