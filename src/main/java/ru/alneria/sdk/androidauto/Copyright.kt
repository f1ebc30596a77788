/*
 * Computes a scaled logo bitmap and its drawing position for the map screen and publishes both
 * through StateFlows. The setters for screen size, position and product type ignore an unchanged
 * value, validate the new one and then recompute. Size and product changes rebuild the bitmap,
 * while position changes only move it. The visible flag decides whether the bitmap flow carries
 * the cached bitmap or null.
 */
package ru.alneria.sdk.androidauto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Size
import android.view.View

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.alneria.sdk.map.ProductType

internal class Copyright(context: Context) {
    private val context = context
    /**
     * Layout direction is read once at construction and is not refreshed afterwards.
     */
    private val isLtrLayout = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR

    /** Базовая высота и ширина экрана, для которой скейлится логотип и заголовок */
    private val baseScreenSize: Size = Size(800, 400)

    /** Базовый размер логотипа компании */
    private val copyrightBaseSize = Size(45, 24)

    /** Скейлед версии логотипа компании */
    private var bitmap: Bitmap? = null

    /** Размеры экрана Карты */
    var screenSize: Size = Size(0, 0)
        set(value) {
            // Assigning an equal size returns early, so the bitmap is not rebuilt needlessly.
            if (value == field) return

            // Zero sizes are accepted, and only negative dimensions throw.
            if (value.width < 0 || value.height < 0) {
                throw IllegalArgumentException("Invalid screen size $value")
            }

            field = value
            updateCopyrightPositionAndBitmap()
        }

    /**
     * Позиция логотипа компании и заголовка (по умолчанию BOTTOM | END, отступы справа и снизу 20)
     */
    var position: CopyrightPosition = CopyrightPosition(0x800055, CopyrightMargins(right = 20, bottom = 20))
        set(value) {
            if (value == field) return

            // Every margin must be non-negative, while the gravity value is not checked.
            if (value.margins.left < 0 || value.margins.top < 0 || value.margins.right < 0 || value.margins.bottom < 0) {
                throw IllegalArgumentException("Invalid copyright margins ${value.margins}")
            }

            field = value
            updateCopyrightPosition()
        }

    /** Тип продукта карты  (default = DGIS) */
    var productType: ProductType = ProductType.DGIS
        set(value) {
            if (value == field) return

            field = value
            updateCopyrightPositionAndBitmap()
        }

    /** Видимость логотипа компании */
    var visible: Boolean = false
        set(value) {
            if (value == field) return

            field = value

            if (value) {
                // Showing republishes the cached bitmap without rebuilding it. If no size or
                // product change has happened yet, that bitmap is still null.
                _copyrightBitmap.value = bitmap
            } else {
                // Hiding publishes null but keeps the cached bitmap for later.
                _copyrightBitmap.value = null
            }
        }

    /**
     * Only this class writes the backing flows, and consumers see read-only views.
     */
    private var _copyrightBitmap = MutableStateFlow<Bitmap?>(null)

    /** Битмап логотипа компании */
    val copyrightBitmap: StateFlow<Bitmap?> = _copyrightBitmap.asStateFlow()

    private var _rendererPosition = MutableStateFlow<Point>(Point(0, 0))

    /** Позиция отрисовки логотипа компании */
    val rendererPosition: StateFlow<Point> = _rendererPosition.asStateFlow()

    private fun updateCopyrightPosition() {
        // The size is computed the same way as when the bitmap is built, so the new position
        // matches the existing bitmap's dimensions.
        val resultCopyrightSize = calculateCopyrightSize(screenSize, baseScreenSize, copyrightBaseSize)

        _rendererPosition.value = calculateCopyrightPosition(
            screenSize,
            resultCopyrightSize,
            position.gravity,
            position.margins,
            isLtrLayout,
        )
    }

    private fun updateCopyrightPositionAndBitmap() {
        val resultCopyrightSize = calculateCopyrightSize(screenSize, baseScreenSize, copyrightBaseSize)
        bitmap = createCopyrightBitmap(resultCopyrightSize, productType, context)

        _rendererPosition.value = calculateCopyrightPosition(
            screenSize,
            resultCopyrightSize,
            position.gravity,
            position.margins,
            isLtrLayout,
        )

        // While hidden, the rebuilt bitmap is only cached and reaches the flow once visible
        // becomes true.
        if (visible) {
            _copyrightBitmap.value = bitmap
        }
    }
}
