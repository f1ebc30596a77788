/*
 * Gives a view a rounded-rectangle outline with the same radius, in pixels, at all four corners,
 * traced clockwise with a quarter arc per corner; outline alpha 0.4 lowers the opacity of the
 * shadow cast from it. A radius above half the width or height makes the edges cross, so the path
 * stops being convex.
 */
package com.zennomex.presentation.main.map.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import ui.drawing.ConvexPath

class RoundedOutlineProvider(private val radius: Int) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        val radius = radius.toFloat()
        val path = ConvexPath()
        path.moveTo(radius, 0.0f)
        path.lineTo(width - radius, 0.0f)
        path.arcTo(width - 2 * radius, 0.0f, width, 2 * radius, 270f, 90f, false)
        path.lineTo(width, height - radius)
        path.arcTo(width - 2 * radius, height - 2 * radius, width, height, 0f, 90f, false)
        path.lineTo(radius, height)
        path.arcTo(0.0f, height - 2 * radius, 2 * radius, height, 90f, 90f, false)
        path.lineTo(0.0f, radius)
        path.arcTo(0.0f, 0.0f, 2 * radius, 2 * radius, 180f, 90f, false)
        outline.alpha = 0.4f
        outline.setConvexPath(path)
    }
}
