/*
 * Backs a delegated property on a BottomSheetBehavior with one of that class's declared fields.
 * The field is found by name through reflection once per delegate, and if it is missing, setValue
 * does nothing.
 */
package bottomsheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.reflect.KProperty

class BottomSheetFieldDelegate<T>(name: String) {

    private val field = BottomSheetBehavior::class.findDeclaredField(name)

    /** The field's current value; null when the field is not declared. */
    @Suppress("UNCHECKED_CAST")
    operator fun <V : View> getValue(bottomSheetBehavior: BottomSheetBehavior<V>, property: KProperty<*>): T =
        field?.get(bottomSheetBehavior) as T

    operator fun <V : View> setValue(bottomSheetBehavior: BottomSheetBehavior<V>, property: KProperty<*>, value: T) {
        field?.set(bottomSheetBehavior, value)
    }
}
