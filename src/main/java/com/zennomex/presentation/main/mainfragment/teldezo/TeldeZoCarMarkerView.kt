/*
 * Builds a map marker as a vertical, horizontally centered column inflated from a layout that
 * holds a car image and a distance label. At construction each child gets a white, filled, rounded
 * shape drawable with a dark gray shadow. Callers then either show the label with text or hide it.
 */
package com.zennomex.presentation.main.mainfragment.teldezo

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.zennomex.R
import ui.dimens.Dimens
import com.google.android.material.shape.RelativeCornerSize as CornerFraction
import com.google.android.material.shape.RoundedCornerTreatment as CornerStyle
import com.google.android.material.shape.ShapeAppearanceModel as ShapeModel
import com.google.android.material.shape.MaterialShapeDrawable as ShapedDrawable

class TeldeZoCarMarkerView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val carImageView: ImageView
    private val distanceView: TextView
    private val carImageTint: Int = Color.WHITE
    private val distanceTint: Int = Color.WHITE

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Turning off clipping lets the drawables' shadows draw outside the children's bounds and
        // padding.
        clipToPadding = false
        clipChildren = false
        // Inflation attaches the layout's children to this view, so the lookups below must come
        // after it.
        View.inflate(context, R.layout.view_ar_tracking_car_marker, this)

        carImageView = findViewById(R.id.carImage)
        carImageView.background = buildCarImageBackground()

        distanceView = findViewById(R.id.distance)
        distanceView.background = buildDistanceBackground()
    }

    private fun buildCarImageBackground(): ShapedDrawable {
        // Corners take 0.45 of the drawable's bounds as a relative size, so they scale with the
        // image, unlike the fixed 8dp corners of the distance label.
        val shapeModel = ShapeModel.builder()
            .setAllCorners(CornerStyle())
            .setAllCornerSizes(CornerFraction(0.45F))
            .build()
        val drawable = ShapedDrawable(shapeModel)
        drawable.setTint(carImageTint)
        drawable.setPaintStyle(Paint.Style.FILL)
        drawable.setShadowCompatibilityMode(2)
        drawable.setShadowColor(Color.parseColor("#2C2C2C"))
        drawable.setElevation(Dimens.dpToPx(5F).toFloat())
        return drawable
    }

    private fun buildDistanceBackground(): ShapedDrawable {
        val shapeModel = ShapeModel.builder()
            .setAllCorners(CornerStyle())
            .setAllCornerSizes(Dimens.dpToPx(8F).toFloat())
            .build()
        val drawable = ShapedDrawable(shapeModel)
        drawable.setTint(distanceTint)
        drawable.setPaintStyle(Paint.Style.FILL)
        drawable.setShadowCompatibilityMode(2)
        drawable.setShadowColor(Color.parseColor("#2C2C2C"))
        drawable.setElevation(5f)
        return drawable
    }

    fun setDistance(text: String) {
        // Showing the label on each call undoes an earlier hideDistance.
        distanceView.isVisible = true
        distanceView.text = text
    }

    fun hideDistance() {
        distanceView.isVisible = false
    }
}
