/*
 * Base view for controls bound to an AddRoadEventCardModel. Subclasses subscribe in attachToModel
 * and put the handles in closeables, and the base closes them on detach or when the model changes.
 * Binding happens only while the view is attached to a window, either when model is set or later
 * in onAttachedToWindow.
 */
package ru.alneria.sdk.road_events

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class AddRoadEventControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    protected val closeables = mutableListOf<AutoCloseable>()

    protected abstract fun attachToModel(model: AddRoadEventCardModel)

    protected open fun detachFromModel() {
        closeables.forEach {
            it.close()
        }
        closeables.clear()
    }

    var model: AddRoadEventCardModel? = null
        set(value) {
            // Setting the same model again does nothing; a different model or null first drops the
            // old subscriptions.
            if (field != value) {
                if (field != null) {
                    detachFromModel()
                }
                field = value
                if (value != null && isAttachedToWindow) {
                    attachToModel(value)
                }
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        model?.let {
            attachToModel(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachFromModel()
    }
}
