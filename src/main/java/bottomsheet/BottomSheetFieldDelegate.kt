package bottomsheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.reflect.KProperty

class BottomSheetFieldDelegate<T>(name: String) {

    /**
     * Looked up once; when the field is not declared, assignments are silently dropped.
     */
    private val field = BottomSheetBehavior::class.findDeclaredField(name)

    operator fun <V : View> setValue(bottomSheetBehavior: BottomSheetBehavior<V>, property: KProperty<*>, value: T) {
        field?.set(bottomSheetBehavior, value)
    }
}
