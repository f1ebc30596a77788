package app.bottomsheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.reflect.Field
import kotlin.reflect.KProperty

/**
 * Reads and writes a BottomSheetBehavior field by name through reflection, for use with the by keyword.
 */
internal class BottomSheetFieldDelegate<T>(name: String) {

    private val field: Field? = BottomSheetBehavior::class.findDeclaredField(name)

    /** A field that was not found reads as null. */
    @Suppress("UNCHECKED_CAST")
    operator fun <V : View> getValue(bottomSheetBehavior: BottomSheetBehavior<V>, property: KProperty<*>): T =
        field?.get(bottomSheetBehavior) as T

    operator fun <V : View> setValue(bottomSheetBehavior: BottomSheetBehavior<V>, property: KProperty<*>, value: T) {
        // If the field was not found, the assignment is silently ignored.
        field?.set(bottomSheetBehavior, value)
    }
}
