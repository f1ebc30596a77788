/*
 * Frame layout that hosts the map view made by the current provider's delegate, forwarding
 * clickability, touch, motion listening, the ready callback, state saving and lifecycle events to
 * that delegate. The host must relay its own lifecycle callbacks and saveState here, because this
 * view does not observe them on its own.
 */
package com.zennomex.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Обертка для [MapView] из подключенной реализации.
 */
class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The provider is read once, at construction, so each view keeps the delegate made then; this
     * initializer must come before the init block, which adds delegate.view as a child.
     */
    private val delegate: MapDelegate = MapProviderHolder.provider
        .createDelegate(view = this, options = createOptions(context, attrs, defStyleAttr))

    init {
        addView(delegate.view, createLayoutParams())
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        // Keeps the inner map view's clickability in step with the wrapper's.
        delegate.view.isClickable = clickable
    }

    /**
     * Устанавливаем коллбек, который даст доступ к [MapController] карты.
     */
    fun setOnMapReadyCallback(callback: (MapController) -> Unit) {
        delegate.setOnMapReadyCallback(callback)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        delegate.onCreate(savedInstanceState)
    }

    fun onStart() {
        delegate.onStart()
    }

    fun onResume() {
        delegate.onResume()
    }

    fun onPause() {
        delegate.onPause()
    }

    fun onStop() {
        delegate.onStop()
    }

    fun onDestroy() {
        delegate.onDestroy()
    }

    fun onLowMemory() {
        delegate.onLowMemory()
    }

    fun saveState(outState: Bundle) {
        delegate.saveState(outState)
    }

    /**
     * Позволяет включить либо выключить взаимодействие с карта (перемещение карты пальцем)
     */
    fun setMapTouchable(isTouchable: Boolean) {
        delegate.setTouchable(isTouchable)
    }

    fun setMapMotionEventListener(listener: MapMotionEventListener) {
        delegate.setMotionEventListener(listener)
    }
}
