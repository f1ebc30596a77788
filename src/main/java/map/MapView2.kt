package map

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import app.map.base.MapController
import app.map.base.MapView2 as MapViewController
import map.camera.MapProvider
import app.map2.MapLogoParams
import app.map2.MapViewOptions

/**
 * Базовый класс, декапсирующий доп. логику поверх view при взаимодействии с картой
 *
 * @param context - контекст
 * @param options - набор свойств MapView, обернутый в бизнес сущность
 * */
abstract class MapView2(
    context: Context,
    options: MapViewOptions
) : FrameLayout(context) {

    /**
     * Функция с помощью которой идет наследование. Эту функцию можно переопределить,
     * чтобы настроить каждое фабричное создание MapView по ситуации/проекту
     * */
    abstract val mapFactory: MapProvider

    /** Внутренняя ссылка на карту, которая была создана */
    private lateinit var mapViewController: MapViewController

    /**
     * This runs in MapView2's constructor, before subclass fields are set. An overridden
     * mapFactory must come from a getter, not an initialized field, or it is still null here.
     */
    init {
        initMapViewController(
            context = context,
            options = options
        )
    }

    private fun initMapViewController(
        context: Context,
        options: MapViewOptions
    ) {
        // Created once per view. All lifecycle and settings calls below are forwarded to this
        // controller.
        mapViewController = mapFactory.createMapView(
            context = context,
            options = options
        )
        // The map fills this container.
        addView(mapViewController.view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /** Регистрация обратной связи, о том, что view было полностью создано. Связываться с клиентом */
    fun getMapAsync(callback: (MapController) -> Unit) {
        mapViewController.whenMapReady(callback)
    }

    /**
     * The host must forward each lifecycle callback itself, because this view does not observe the
     * lifecycle.
     */
    fun onCreate(savedInstanceState: Bundle?) =
        mapViewController.onCreate(savedInstanceState = savedInstanceState)

    fun onDestroy() =
        mapViewController.onDestroy()

    fun onLowMemory() =
        mapViewController.onLowMemory()

    fun onPause() =
        mapViewController.onPause()

    fun onResume() =
        mapViewController.onResume()

    fun getMapType(): MapType =
        mapViewController.mapType

    fun onSaveInstanceState(outState: Bundle) =
        mapViewController.onSaveInstanceState(outState = outState)

    fun onStart() =
        mapViewController.onStart()

    fun onStop() =
        mapViewController.onStop()

    fun setMapLogoParams(params: MapLogoParams) {
        mapViewController.setMapLogoParams(params)
    }

    fun setMapMotionEventListener(listener: MapMotionEventListener) {
        mapViewController.setMapMotionEventListener(listener = listener)
    }

    fun setMapTouchable(touchable: Boolean) {
        mapViewController.setMapTouchable(touchable = touchable)
    }

    fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapViewController.setMapZoomCentered(isZoomCentered = isZoomCentered)
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        // Mirrored to the inner map view, which holds its own clickable flag and would otherwise
        // keep its previous value.
        mapViewController.view.isClickable = clickable
    }
}
