package ru.alneria.sdk.map

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import ru.alneria.sdk.DGis
import ru.alneria.sdk.Future
import ru.alneria.sdk.Logger
import ru.alneria.sdk.ReadyFuture
import ru.alneria.sdk.ScreenSize
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.createDefaultSource
import java.lang.ref.WeakReference

/**
 * Observing a lifecycle lets onStart and onStop feed the same visibility calculation as attachment
 * and view visibility.
 */
public open class MapView : FrameLayout, DefaultLifecycleObserver {
    /**
     * Every constructor ends in init, which builds the child views, so none of them exist until
     * init has run.
     */
    public constructor(context: Context) : super(context) {
        init(MapOptions())
    }

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The same attrs are passed on to init so that an XML background can also be copied to the
        // cover view.
        val options = MapOptions.fromAttributes(context, attrs)
        init(options, attrs)
    }

    public constructor(context: Context, options: MapOptions) : super(context) {
        init(options)
    }

    public constructor(context: Context, map: Map) : super(context) {
        // sharedMap is assigned before init so that onAttachedToWindow takes the reuse path
        // instead of building a new map.
        sharedMap = map
        init(MapOptions())
    }

    /**
     * Возвращает канал отображения FPS.
     *
     * FPS также зависит от опций
     * [maxFps][ru.alneria.sdk.map.MapView.maxFps] и [powerSavingMaxFps][ru.alneria.sdk.map.MapView.powerSavingMaxFps]
     *
     * _Обратите внимание_: вызов производится после создания карты.
     */
    public val fpsChannel: StatefulChannel<Fps>
        get() = renderer?.fpsChannel ?: throw IllegalArgumentException(
            "Map must be initialized (getMapAsync completed) before getting MapView.fpsChannel"
        )

    /**
     * Возвращает объект управления жестами карты.
     */
    public val gestureManager: GestureManager
        get() = gestureRecognitionManager.gestureManager

    /**
     * Получение готового к использованию объекта `Map`
     */
    public fun getMapAsync(callback: (Map) -> Unit) {
        // A map that already exists is delivered on a later main-looper pass, never inside this
        // call. Otherwise the callback waits in readyMapCallbacks until onMapReady runs it. In
        // both cases the callback receives sharedMap, not the view's own instance.
        if (null != sharedMap) {
            Handler(Looper.getMainLooper()).post {
                callback(sharedMap!!)
            }
        } else {
            readyMapCallbacks.add(callback)
        }
    }

    /**
     * Assigned in init. initMap also writes a default source list into it when sources is null.
     */
    public lateinit var mapOptions: MapOptions
        private set

    /**
     * The mapTheme getter uses !!, which relies on init always assigning a theme before the getter
     * is read.
     */
    private var _mapTheme: MapTheme? = null
    public val mapTheme: MapTheme
        get() = _mapTheme!!

    /**
     * Возвращает вью на котором отрисована карта.
     */
    public val renderView: View
        get() = surfaceView.view

    /**
     * Holds the builder's map or the one restored from SavedState. It outlives detach and is the
     * instance given to getMapAsync callbacks and stored by SavedState.
     */
    private var sharedMap: Map? = null
    /**
     * The instance this view renders. It is set from sharedMap.clone() on attach or in initMap,
     * and closed and nulled on detach. Every map call checks it for null first.
     */
    private var map: Map? = null
    private var surfaceProvider: MapSurfaceProvider? = null
    private var renderer: MapRenderer? = null
    /**
     * Holds a builder result that is still pending. It is closed on detach and cleared in
     * onMapReady.
     */
    private var createMapFuture: Future<Map>? = null
    /**
     * These three subscriptions are opened in onMapReady and closed and nulled on detach.
     */
    private var interactivityChangedCloseable: AutoCloseable? = null
    private var hideCopyrightChangedCloseable: AutoCloseable? = null
    private var productTypeCloseable: AutoCloseable? = null
    /**
     * Set only when a LifecycleOwner was found on attach. Closing it removes this observer from
     * that lifecycle.
     */
    private var lifecycleSubscription: AutoCloseable? = null
    private lateinit var surfaceView: MapViewImpl
    private lateinit var dgisCopyrightView: DGisCopyrightView
    /**
     * Non-null only until hideCover runs. The background setters forward to it only while it
     * exists.
     */
    private var coverView: View? = null
    private val readyMapCallbacks = mutableListOf<((Map) -> Unit)>()

    /**
     * Starts as true, so a view with no LifecycleOwner, whose onStart never arrives, can still be
     * treated as visible.
     */
    private var activityIsStarted: Boolean = true
    private var attachedToWindow: Boolean = false

    /**
     * User margins and system-window insets are stored separately and summed in
     * updateCopyrightMargins, so a change to one keeps the other.
     */
    private var copyrightMargins: Margins = Margins()
    private var copyrightInsets: Margins = Margins()

    private var gestureRecognitionManager = MapGestureRecognitionManager()
    private var touchEventsObserver: TouchEventsObserver? = null

    /**
     * Устанавливает слушатель событий касания к карте.
     */
    public fun setTouchEventsObserver(observer: TouchEventsObserver?) {
        // Setting an observer equal to the current one does nothing. Any other value goes through
        // updateTouchEventObserver, which decides where it is installed.
        if (touchEventsObserver == observer) return
        touchEventsObserver = observer
        updateTouchEventObserver()
    }

    /**
     * The composite observer reads these lists on each event, so adding or removing a callback
     * needs no rebuild once the composite is installed.
     */
    private val objectTappedCallbacks: MutableList<(RenderedObjectInfo) -> Unit> = mutableListOf()
    private val objectLongTouchCallbacks: MutableList<(RenderedObjectInfo) -> Unit> = mutableListOf()

    /**
     * Устанавливает максимальное значение FPS для отрисовки карты.
     */
    public var maxFps: Fps? = null
        set(value) {
            // Applied at once when a renderer exists. Otherwise onMapReady applies the stored
            // values later through updateRendererFps.
            field = value
            updateRendererFps()
        }

    /**
     * Устанавливает максимальное значение FPS для отрисовки карты в режиме энергосбережения.
     *
     * Дополнительно можно указать [maxFps][ru.alneria.sdk.map.MapView.maxFps].
     */
    public var powerSavingMaxFps: Fps? = null
        set(value) {
            field = value
            updateRendererFps()
        }

    /**
     * Настраивает показ версии API SDK в копирайте.
     */
    public var showApiVersionInCopyrightView: Boolean = false
        set(value) {
            field = value
            // The setter touches the lateinit dgisCopyrightView, so init assigns this property
            // only after it creates that view.
            dgisCopyrightView.setShowApiVersionInCopyrightView(value)
        }

    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is recorded before the edit-mode return, so the attached state is correct even
        // in the layout preview.
        attachedToWindow = true

        // In the layout preview no map is created and no lifecycle is observed.
        if (isInEditMode) {
            return
        }

        // The reuse path needs a sharedMap, from the constructor, a restore or an earlier attach,
        // whose clone is non-null and valid.
        val existingMap =
            sharedMap?.clone()
        if (existingMap != null && existingMap.isValid) {
            map = existingMap
            // Map initialization runs after the current stack frame exits.
            Handler(Looper.getMainLooper()).post {
                // Checking if map instance is available after Handler.post
                if (map != null) {
                    // map is checked again because a detach between post and run nulls it. In that
                    // case onMapReady would throw.
                    onMapReady()
                }
            }
        } else {
            // With no usable existing map, a new one is built asynchronously.
            initMap()
        }

        val lifecycleOwner = findViewTreeLifecycleOwner()
        // Without an owner, onStart and onStop never arrive, so visibility then depends only on
        // attachment and this view's visibility.
        if (lifecycleOwner == null) {
            Logger.e("LifecycleOwner was not found. MapView will not work properly")
            return
        }

        // By the Lifecycle contract, addObserver brings the observer up to the owner's current
        // state, so onStart can run right away here.
        lifecycleOwner.lifecycle.addObserver(this)
        lifecycleSubscription = AutoCloseable {
            lifecycleOwner.lifecycle.removeObserver(this)
        }
    }

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Keeps the icon scale in step with the system font scale. initMap and onMapReady set the
        // same value when the map is created.
        map?.setSystemFontIconSizeMultiplier(newConfig.fontScale)
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false

        // Teardown runs in this order: the pending creation is closed, the views and gestures are
        // detached, and the subscriptions and renderer are closed. Visibility is then recomputed
        // while map is still non-null, so the map receives HIDDEN. Only after that are the
        // provider and map closed. sharedMap is left open.
        createMapFuture?.close()
        createMapFuture = null

        surfaceView.detachFromMap()
        gestureRecognitionManager.detachFromMap()
        interactivityChangedCloseable?.close()
        interactivityChangedCloseable = null
        hideCopyrightChangedCloseable?.close()
        hideCopyrightChangedCloseable = null
        productTypeCloseable?.close()
        productTypeCloseable = null
        renderer?.close()
        renderer = null
        updateMapVisibility()
        surfaceProvider?.close()
        surfaceProvider = null
        map?.close()
        map = null
        lifecycleSubscription?.close()
        lifecycleSubscription = null
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A null state returns early, without calling super.
        if (null == state) {
            return
        }
        // The cast assumes the state came from onSaveInstanceState of this class.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)

        // A map passed to the constructor takes precedence over the restored one.
        if (null == sharedMap) {
            sharedMap = savedState.map
        }
    }

    @CallSuper
    override fun onSaveInstanceState(): Parcelable {
        // SavedState reads map and sharedMap from this view at save time.
        return SavedState(this, super.onSaveInstanceState())
    }

    @CallSuper
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        activityIsStarted = true
        updateMapVisibility()
    }

    @CallSuper
    override fun onStop(owner: LifecycleOwner) {
        // The flag is cleared before super.onStop, so the map is marked hidden as the stop begins.
        activityIsStarted = false
        updateMapVisibility()

        super.onStop(owner)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // updateMapVisibility reads only this view's own visibility property.
        updateMapVisibility()
    }

    /**
     * Добавляет обратный вызов, который будет вызываться при нажатии на объект карты.
     *
     * Параметры обратного вызова содержат данные об отображаемом объекте.
     */
    public fun addObjectTappedCallback(callback: (RenderedObjectInfo) -> Unit) {
        // The first callback added replaces the plain user observer with the composite one in
        // updateTouchEventObserver.
        objectTappedCallbacks.add(callback)
        updateTouchEventObserver()
    }

    /**
     * Удаляет callback для обработки нажатий
     */
    public fun removeObjectTappedCallback(callback: (RenderedObjectInfo) -> Unit) {
        // Removing the last callback from both lists puts the plain user observer back on the
        // gesture manager.
        objectTappedCallbacks.remove(callback)
        updateTouchEventObserver()
    }

    /**
     * Добавляет callback для обработки долгих нажатий на объект карты.
     * Параметры обратного вызова содержат данные об отображаемом объекте.
     */
    public fun addObjectLongTouchCallback(callback: (RenderedObjectInfo) -> Unit) {
        objectLongTouchCallbacks.add(callback)
        updateTouchEventObserver()
    }

    /**
     * Удаляет callback для обработки долгих нажатий.
     */
    public fun removeLongTouchCallback(callback: (RenderedObjectInfo) -> Unit) {
        objectLongTouchCallbacks.remove(callback)
        updateTouchEventObserver()
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        // The background is mirrored onto the cover while it exists, so the loading cover matches
        // the view's background.
        coverView?.background = background
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        coverView?.setBackgroundColor(color)
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        coverView?.setBackgroundResource(resid)
    }

    /**
     * Задаёт расположение copyright
     * @param gravity расположение copyright по горизонтали и вертикали
     * (например, Gravity.END + Gravity.BOTTOM или Gravity.START + Gravity.BOTTOM)
     */
    public fun setCopyrightGravity(gravity: Int) {
        // Only the horizontal bits choose the layout direction. For example, START or BOTTOM gives
        // RTL, and END or BOTTOM gives LTR.
        val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK

        dgisCopyrightView.layoutDirection = when (horizontalGravity) {
            Gravity.LEFT, Gravity.START -> ViewCompat.LAYOUT_DIRECTION_RTL
            else -> ViewCompat.LAYOUT_DIRECTION_LTR
        }

        val currentParams = dgisCopyrightView.layoutParams as LayoutParams
        currentParams.gravity = gravity
        dgisCopyrightView.layoutParams = currentParams
    }

    /**
     * Устанавливает дополнительный отступ copyright-а.
     */
    @Suppress("MagicNumber")
    public fun setCopyrightMargins(left: Int, top: Int, right: Int, bottom: Int) {
        // The margins are added to the current insets. For example, margins (0, 0, 16, 16) with a
        // bottom inset of 48 give a bottom margin of 64.
        copyrightMargins = Margins(left, top, right, bottom)
        updateCopyrightMargins()
    }

    /**
     * Устанавливает тему для карты
     */
    public fun setTheme(theme: MapTheme) {
        // The theme is applied to the map now if one exists. Otherwise onMapReady applies the
        // stored theme.
        _mapTheme = theme
        map?.setTheme(theme)
    }

    /**
     * Устанавливает callback, который будет вызываться при открытии URi
     */
    public fun setUriOpener(uriOpener: (uri: String) -> Unit) {
        dgisCopyrightView.setUriOpener(uriOpener)
    }

    /**
     * Делает снимок карты.
     *
     * @param copyrightPosition положение копирайта на изображении.
     */
    public fun takeSnapshot(copyrightPosition: Alignment = Alignment.BOTTOM_RIGHT): Future<ImageData> {
        // Throws before onMapReady has created the renderer, and after a detach.
        val mapRenderer = renderer ?: throw IllegalStateException("DGis MapRenderer must be ready")

        return mapRenderer.takeSnapshot(copyrightPosition)
    }

    /**
     * Заменяет обработчик жестов
     */
    public fun useCustomGestureRecognitionEngine(customGestureRecognitionEngine: MapGestureRecognitionEngine) {
        gestureRecognitionManager.useCustomGestureRecognitionEngine(customGestureRecognitionEngine)
    }

    /**
     * Возвращает стандартный обработчик жестов
     */
    public fun useDefaultGestureRecognitionEngine() {
        gestureRecognitionManager.useDefaultGestureRecognitionEngine()
    }

    private fun callMapObjectCallbacks(
        point: ScreenPoint,
        callbacks: List<((RenderedObjectInfo) -> Unit)>
    ) {
        // The event is dropped while there is no map.
        val map = map ?: return

        // Looks up an object within a screen distance of 1 around the point. The callbacks run
        // only when an object is found.
        map.getMapObject(point, ScreenDistance(1f))
            .onResult { objectInfo ->
                if (objectInfo != null) {
                    callbacks.forEach { it(objectInfo) }
                }
            }
    }

    private fun init(options: MapOptions, attrs: AttributeSet? = null) {
        coverView = View(context).also {
            addView(
                it,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        // The cover view is added first and filled with the XML background if one is set,
        // otherwise with the theme's loading background, which setBackgroundColor copies to it.
        mapOptions = options

        // Without a theme in the options, the name and loading background are chosen from the
        // day/night result of getNightMode.
        _mapTheme = options.mapTheme ?: run {
            val configuration = resources.configuration
            val isNightMode = getNightMode(configuration)
            MapTheme(
                name = if (isNightMode) "night" else "day",
                loadingBackground = if (isNightMode) MapTheme.defaultDarkTheme.loadingBackground else MapTheme.defaultTheme.loadingBackground
            )
        }
        // An XML background, which is already copied to the cover, wins. Otherwise the theme's
        // loading background is set, and the setBackgroundColor override also paints the cover.
        if (attrs == null || !setBackgroundAttributeColor(attrs)) {
            setBackgroundColor(mapTheme.loadingBackground.argb)
        }

        surfaceView = if (options.renderMode == MapRenderMode.SURFACE) {
            MapSurfaceView(context)
        } else {
            MapTextureView(context)
        }
        // Index 0 places the render view beneath the cover view.
        addView(surfaceView.view, 0)

        dgisCopyrightView = DGisCopyrightView(context)
        addView(dgisCopyrightView)
        // The default bottom-end placement also sets the LTR direction through
        // setCopyrightGravity.
        setCopyrightGravity(Gravity.BOTTOM or Gravity.END)

        ViewCompat.setOnApplyWindowInsetsListener(dgisCopyrightView) { view, windowInsetsCompat ->
            onApplyCopyrightWindowInsets(view, windowInsetsCompat)
        }

        showApiVersionInCopyrightView = false

        // Configuring maxFps properties after surfaceView initialization
        maxFps = options.maxFps
        // These setters call updateRendererFps, which does nothing until a renderer exists. It
        // only stores the values.
        powerSavingMaxFps = options.powerSavingMaxFps
    }

    @SuppressLint("ResourceType")
    private fun initMap() {
        // The builder, the default source and the style file all use DGis.context(), not the
        // view's context.
        val context = DGis.context()

        val builder = MapBuilder()

        // The default source is written back into mapOptions, so later builds reuse the same list.
        if (mapOptions.sources == null) {
            mapOptions.sources = listOf(createDefaultSource(context))
        }

        for (source in mapOptions.sources!!) {
            builder.addSource(source)
        }

        builder.setDevicePpi(DevicePpi(resources.displayMetrics.densityDpi), DeviceDensity(resources.displayMetrics.density))
        builder.setAttribute("theme", AttributeValue(mapTheme.name))
        builder.setSystemFontIconSizeMultiplier(resources.configuration.fontScale)

        // Only a ColorDrawable background is passed to the builder. Any other drawable leaves the
        // builder's default.
        val drawable = background

        if (drawable is ColorDrawable) {
            builder.setBackgroundColor(Color(drawable.color))
        }
        val file = mapOptions.styleFile

        if (file != null) {
            builder.setStyle(context, file)
        }
        builder.setPosition(mapOptions.position)
        builder.setAttributes(mapOptions.mapAttributes)
        mapOptions.fontIconSizeMultiplier?.let { value ->
            builder.setFontIconSizeMultiplier(value.toFloat())
        }
        mapOptions.graphicsPreset?.also { preset ->
            builder.setGraphicsPreset(preset)
        }

        val future = builder.createMap(context)
        // On success the built map becomes sharedMap and the view works with its clone. A failure
        // is only logged, so map stays null and queued getMapAsync callbacks keep waiting.
        future.onComplete(
            { sharedMap = it; map = it.clone(); onMapReady() },
            { Logger.e("Failed to create Map:", it) }
        )
        createMapFuture = future
    }

    private fun onApplyCopyrightWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        // A null setting means all sides.
        val insetsSides = mapOptions.copyrightInsetsSides ?: CopyrightInsetsSide.all()

        // If the mask holds no known side bit, the insets are ignored and the margins are not
        // touched.
        if ((CopyrightInsetsSide.all() and insetsSides) == 0) {
            return windowInsetsCompat
        }

        // Only the selected sides are updated. The others keep their earlier values, which start
        // at 0. For example, LEFT|BOTTOM with a bottom inset of 48 sets left from the insets and
        // bottom to 48.
        if ((CopyrightInsetsSide.LEFT.value and insetsSides) != 0) {
            copyrightInsets.left = windowInsetsCompat.systemWindowInsetLeft
        }

        if ((CopyrightInsetsSide.TOP.value and insetsSides) != 0) {
            copyrightInsets.top = windowInsetsCompat.systemWindowInsetTop
        }

        if ((CopyrightInsetsSide.RIGHT.value and insetsSides) != 0) {
            copyrightInsets.right = windowInsetsCompat.systemWindowInsetRight
        }

        if ((CopyrightInsetsSide.BOTTOM.value and insetsSides) != 0) {
            copyrightInsets.bottom = windowInsetsCompat.systemWindowInsetBottom
        }

        updateCopyrightMargins()

        // The insets are returned unconsumed.
        return windowInsetsCompat
    }

    private fun onMapReady() {
        createMapFuture = null
        // Both paths that lead here set map first.
        val map = map ?: throw IllegalStateException("there is no map available")

        // Размер экрана задаётся до создания провайдера слоев карты и рендерера
        map.camera.use { camera ->
            if (width > 0 && height > 0) {
                // Before the first layout, width and height are 0, so the size is set only when
                // both are positive.
                camera.setSize(ScreenSize(width, height))
            }
        }

        surfaceProvider = MapSurfaceProvider.get(map)
        renderer = MapRenderer.create(map)
        // Applies the FPS limits that were stored before the renderer existed.
        updateRendererFps()

        gestureRecognitionManager.attachToMap(map)
        surfaceView.attachToMap(surfaceProvider!!, gestureRecognitionManager)

        // Runs again now that a provider exists, so it receives the current active state.
        updateMapVisibility()

        map.setTheme(mapTheme)
        map.setSystemFontIconSizeMultiplier(resources.configuration.fontScale)

        interactivityChangedCloseable = map.interactiveChannel.connect { isInteractive: Boolean ->
            dgisCopyrightView.setInteractive(isInteractive)
        }

        hideCopyrightChangedCloseable = map.hideCopyrightChannel.connect { shouldHide: Boolean ->
            dgisCopyrightView.setHideDgisLogo(shouldHide)
        }

        productTypeCloseable = map.productTypeChannel.connect { productType ->
            dgisCopyrightView.setProductType(productType)
        }

        // Both paths set sharedMap before calling this method, so callbacks always receive the
        // factory instance.
        val mapFromFactory = sharedMap ?: throw IllegalStateException(
            "map cannot be returned"
        )

        // The callbacks run after all wiring, and the list is cleared so each one runs only once.
        readyMapCallbacks.forEach { it.invoke(mapFromFactory) }
        readyMapCallbacks.clear()

        // The cover is removed whether rendering succeeds or fails, so an error cannot leave it
        // over the map.
        renderer!!.waitForRendering().onComplete(
            { hideCover() },
            {
                Logger.e("MapView.waitForRendering error:", it); hideCover()
            }
        )
    }

    private fun hideCover() {
        @Suppress("MagicNumber")
        removeView(coverView)
        // Once coverView is null, the background setters stop forwarding to it.
        coverView = null
    }

    @SuppressLint("ResourceType", "Recycle")
    private fun setBackgroundAttributeColor(attrs: AttributeSet): Boolean {
        var backgroundSet = false
        val backgroundAttrs = intArrayOf(android.R.attr.background)
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, backgroundAttrs)

        // The array holds one attribute, so the index looked up is 0.
        if (typedArray.hasValue(backgroundAttrs.indexOf(android.R.attr.background))) {
            // The view constructor has already applied android:background from XML, so that
            // drawable is shared with the cover.
            coverView?.background = background
            backgroundSet = true
        }
        typedArray.recycle()
        return backgroundSet
    }

    private fun updateCopyrightMargins() {
        // Each side's margin is its inset plus the user margin.
        val params = dgisCopyrightView.layoutParams as LayoutParams
        params.setMargins(
            copyrightInsets.left + copyrightMargins.left,
            copyrightInsets.top + copyrightMargins.top,
            copyrightInsets.right + copyrightMargins.right,
            copyrightInsets.bottom + copyrightMargins.bottom
        )
        dgisCopyrightView.layoutParams = params
    }

    private fun updateMapVisibility() {
        // The map counts as visible only when the owner is started, the view is attached and it is
        // VISIBLE.
        val activityIsVisible = activityIsStarted && attachedToWindow && visibility == VISIBLE;
        // The provider is updated even when map is null.
        surfaceProvider?.setActive(activityIsVisible)

        val map = map ?: return

        val state = if (activityIsVisible) {
            MapVisibilityState.VISIBLE
        } else {
            MapVisibilityState.HIDDEN
        }

        map.setMapVisibilityState(state)
    }

    private fun updateRendererFps() {
        renderer?.setMaxFps(maxFps, powerSavingMaxFps)
    }

    private fun updateTouchEventObserver() {
        if (objectTappedCallbacks.isEmpty() && objectLongTouchCallbacks.isEmpty()) {
            // With no object callbacks, the user observer, or null, is installed directly.
            gestureRecognitionManager.touchEventsObserver = touchEventsObserver
            return
        } else if (
            gestureRecognitionManager.touchEventsObserver != null &&
            gestureRecognitionManager.touchEventsObserver != this.touchEventsObserver
        ) {
            // A foreign observer that is already installed, which is the composite one, is kept.
            // For example, after adding a tap callback and then calling setTouchEventsObserver(x),
            // the manager still holds the composite, and the composite forwards to x.
            return
        }

        // The composite reads touchEventsObserver on each event, so a later change of user
        // observer takes effect without rebuilding it.
        gestureRecognitionManager.touchEventsObserver = object : TouchEventsObserver {
            override fun onTap(point: ScreenPoint) {
                touchEventsObserver?.onTap(point)
                // The user observer runs first, then the asynchronous object lookup.
                callMapObjectCallbacks(point, objectTappedCallbacks)
            }

            override fun onLongTouch(point: ScreenPoint) {
                touchEventsObserver?.onLongTouch(point)
                callMapObjectCallbacks(point, objectLongTouchCallbacks)
            }

            override fun onDragBegin(data: DragBeginData) {
                touchEventsObserver?.onDragBegin(data)
            }

            override fun onDragEnd() {
                touchEventsObserver?.onDragEnd()
            }

            override fun onDragMove(point: ScreenPoint) {
                touchEventsObserver?.onDragMove(point)
            }
        }
    }

    /**
     * Данные, представляющие сохраненное состояние представления.
     */
    private class SavedState : BaseSavedState {
        /**
         * Stays MapId(0) when the view had no map or no sharedMap at save time.
         */
        private var mapId: MapId = MapId(0)

        val map: Map?
            get() {
                // Returns null when there is no entry, the weak reference has been cleared, or the
                // map is no longer valid.
                val reference = maps[mapId]
                if (null != reference) {
                    val map = reference.get()
                    if (null != map && map.isValid) {
                        return map
                    }
                }
                return null
            }

        constructor(mapView: MapView, superState: Parcelable?) : super(superState) {
            val map = mapView.map

            if (null != map) {
                val savedSharedMap = mapView.sharedMap

                if (null != savedSharedMap) {
                    val id = map.id
                    // The key is the view's own map id, but the stored value is sharedMap, the
                    // instance restore hands back.
                    mapId = id
                    // Сохраняем ссылку на `sharedMap`, чтобы затем восстановить к нему доступ в `getMap`.
                    maps[id] = WeakReference(savedSharedMap)
                }
            }
        }

        private constructor(parcel: Parcel) : super(parcel) {
            // Reads the id in the same order writeToParcel wrote it, after the superclass state.
            mapId = MapId(parcel.readInt())
        }

        @CallSuper
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)

            parcel.writeInt(mapId.value)
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }

            // В Parcel записывается только идентификатор карты; сами объекты `Map`
            // хранятся здесь по этому идентификатору.
            private val maps: MutableMap<MapId, WeakReference<Map>> = mutableMapOf()
        }
    }

    private data class Margins(
        var left: Int = 0,
        var top: Int = 0,
        var right: Int = 0,
        var bottom: Int = 0
    )

    internal fun waitForLoading(): Future<Boolean> {
        /**
         * Yields a ready false when no renderer exists.
         */
        return renderer?.waitForLoading() ?: ReadyFuture(false)
    }
}
