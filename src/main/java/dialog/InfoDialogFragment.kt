/*
 * Shows a configurable info dialog. The Builder writes every option into the fragment's arguments
 * Bundle, and onCreateView reads them back to set up the title, description, optional image or
 * looping local video, up to three buttons, an optional text input and an optional timed
 * dismissal. Button clicks and text edits go to a Listener taken from the parent fragment, the
 * host context or setListener, together with the dialog tag. Video also needs an image resource:
 * the image shows first, the player view is sized to it after layout, and the video becomes opaque
 * only when its first frame renders. The player and the dismiss job are released or cancelled when
 * the view is destroyed.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.TextInputComponent
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.MediaItem
import com.squareup.picasso.Picasso
import ui.drawing.EraseDrawable
import utils.DialogUtils as DialogDismisser
import com.squareup.picasso.Callback as ImageLoadListener
import java.net.URI
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import com.google.android.exoplayer2.source.ProgressiveMediaSource as VideoSource
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import app.ui.theme.ThemeAttrs
import app.ui.util.getVideoSurfaceHolder
import app.core.view.requireThemeContext

/**
 * Info dialog.
 */
class InfoDialogFragment : BaseDialogFragment() {

    /**
     * Listener received actions from [InfoDialogFragment].
     */
    interface Listener : BaseDialogFragment.Listener {

        /**
         * Called when positive button has been clicked.
         *
         * @param dialogTag tag of the dialog
         */
        fun onPositiveClick(dialogTag: String?) {}

        /**
         * Called when neutral button has been clicked.
         *
         * @param dialogTag tag of the dialog
         */
        fun onNeutralClick(dialogTag: String?) {}

        /**
         * Called when negative button has been clicked.
         *
         * @param dialogTag tag of the dialog
         */
        fun onNegativeClick(dialogTag: String?) {}

        /**
         * Called when some text has been entered in the text input.
         *
         * @param dialogTag tag of the dialog
         * @param text entered text
         */
        fun onTextInput(dialogTag: String?, text: String) {}
    }

    /**
     * All of these are assigned in onCreateView, so reading them earlier, for example through
     * setPositiveButtonState, throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogTitle: TextView
    private lateinit var dialogDescription: TextView
    private lateinit var positiveButton: ButtonComponent
    private lateinit var negativeButton: ButtonComponent
    private lateinit var neutralButton: ButtonComponent
    private lateinit var playerView: PlayerView
    private lateinit var imageView: ImageView
    private lateinit var textInput: TextInputComponent

    /**
     * Chosen in onAttach or set through setListener, and also handed to the base class as the
     * dismiss listener.
     */
    private var listener: Listener? = null

    /**
     * Created only in initPlayer, which runs only when both a video URI and an image resource are
     * given; otherwise it stays null, so every use goes through a safe call.
     */
    private var player: ExoPlayer? = null
    /**
     * Built from the image resource bitmap after layout, and put on the image view only once the
     * first video frame is rendered.
     */
    private var imageDrawable: EraseDrawable? = null
    /**
     * Registered on the player view's surface holder so the video can be hidden again when its
     * surface goes away.
     */
    private var surfaceCallback: SurfaceHolder.Callback? = null
    private var playerListener: Player.Listener? = null

    /**
     * Cancelled from both onDestroyView and onDismiss, so it cannot fire after either of them.
     */
    private var dismissJob: Job? = null
    /**
     * The main dispatcher makes the dismiss call run on the UI thread. SupervisorJob keeps one
     * failed child from cancelling the scope, and the handler absorbs uncaught errors.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob()
            .plus(Dispatchers.Main)
            .plus(ExceptionHandler(CoroutineExceptionHandler))
    )

    override fun getDismissListener() = listener

    /**
     * The parent fragment wins over the host context. A listener passed to setListener before
     * attach survives only when neither of them implements Listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A dialog shown in a fragment's child fragment manager answers that fragment.
        listener = parentFragment as? Listener ?: context as? Listener ?: listener
    }

    /**
     * Reads every option from arguments. For keys absent from the Bundle, the fallbacks used here
     * can differ from the Builder's defaults.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is not attached to the container here. The fragment manager adds the
        // returned view itself, so the lookups below search through the inflated layout.
        val view = inflater.inflate(LayoutIds.infoDialog, container, false)
        // The frame around the image starts hidden and is shown only once an image is actually
        // set.
        val container = view.findViewById<FrameLayout>(CurtainIds.imageContainer)
        imageView = view.findViewById(CurtainIds.image)
        // containsKey separates an absent resource from id 0, because getInt returns 0 for a
        // missing key.
        val imageResourceId: Int? = arguments?.run {
            if (containsKey(KEY_IMAGE_RESOURCE)) {
                getInt(KEY_IMAGE_RESOURCE)
            } else null
        }
        val imageUrl = arguments?.getString(KEY_IMAGE_URL)

        container.visibility = View.GONE
        // A resource id takes precedence, and the URL is ignored when both are present.
        if (imageResourceId != null) {
            imageView.setImageResource(imageResourceId)
            container.visibility = View.VISIBLE
        } else if (imageUrl != null) {
            // Picasso loads asynchronously. The container appears only in onSuccess, so a failed
            // load leaves it hidden and only logs the URL.
            val creator = Picasso.get()
                .load(imageUrl)

            creator.into(imageView, object : ImageLoadListener {
                override fun onSuccess() {
                    container.visibility = View.VISIBLE
                }

                override fun onError(e: Exception?) {
                    Logger.d("Loading error: $imageUrl")
                }
            })
        }

        arguments?.run {
            if (containsKey(KEY_IMAGE_SCALE_TYPE)) {
                val scaleType = getString(KEY_IMAGE_SCALE_TYPE)
                if (null != scaleType) {
                    // valueOf expects an exact ImageView.ScaleType constant name such as
                    // CENTER_CROP and throws IllegalArgumentException otherwise. The Builder
                    // stores scaleType.name, so its values round-trip.
                    imageView.scaleType = ImageView.ScaleType.valueOf(scaleType)
                }
            }
        }

        playerView = view.findViewById(CurtainIds.playerView)
        // The URI is read back as a Serializable. Any other stored type casts to null, and the
        // video branch is skipped.
        val videoUri = arguments?.getSerializable(KEY_VIDEO_URI) as? URI
        if (videoUri != null) {
            // Waits for a layout pass so the image view has a real width and height to copy onto
            // the player view. The listener removes itself, so this runs once.
            imageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Video is set up only with an image resource present. With only a URL, or
                    // with no image at all, the player view is hidden and no player is created.
                    if (null != imageResourceId) {
                        // The drawable gets a theme colour and the decoded resource bitmap, but it
                        // is not shown until the first video frame renders.
                        imageDrawable = EraseDrawable(ThemeAttrs.getTextThemeAttr(imageView.requireThemeContext())).apply {
                            BitmapFactory.decodeResource(view.context.resources, imageResourceId)
                                .also { bitmap -> this.setSourceBitmap(bitmap) }
                        }
                        // Example: an image view laid out at 600 by 338 pixels makes the player
                        // view 600 by 338 as well.
                        playerView.layoutParams = playerView.layoutParams.apply {
                            width = imageView.width
                            height = imageView.height
                        }

                        initPlayer(videoUri)
                    } else {
                        playerView.visibility = View.GONE
                    }
                }
            })
        } else {
            playerView.visibility = View.GONE
        }

        val title = arguments?.getString(KEY_TITLE)
        dialogTitle = view.findViewById(CurtainIds.title)
        dialogTitle.text = title
        // Only null hides the title, so an empty string leaves an empty but visible title. The
        // description below is also hidden when blank.
        if (title == null) {
            dialogTitle.visibility = View.GONE
        }
        // getInt returns 0 for a missing key, so Gravity.START applies only when there are no
        // arguments at all. The Builder always writes this key.
        dialogTitle.gravity = arguments?.getInt(KEY_TITLE_GRAVITY) ?: Gravity.START
        dialogDescription = view.findViewById(CurtainIds.description)
        val description = arguments?.getString(KEY_DESCRIPTION)
        val isBold = arguments?.getBoolean(KEY_BOLD_DESCRIPTION) ?: false
        dialogDescription.text = description
        if (null == description || description.isBlank()) {
            dialogDescription.visibility = View.GONE
        }
        // Bold also switches the text colour to a theme attribute read from the activity. With no
        // activity, the colour is left unchanged.
        if (isBold) {
            dialogDescription.setTypeface(dialogDescription.typeface, Typeface.BOLD)
            activity?.run { dialogDescription.setTextColor(ThemeAttrs.getBackgroundThemeAttr(this)) }
        }
        dialogDescription.gravity = arguments?.getInt(KEY_DESCRIPTION_GRAVITY) ?: Gravity.START

        // Defaults to true, so without this key every button click also requests dismissal.
        val isClosableByClick = arguments?.getBoolean(KEY_CLOSABLE_BY_CLICK) ?: true

        // The positive button is always visible; a null text only leaves its title empty.
        positiveButton = view.findViewById<ButtonComponent>(CurtainIds.positiveButton).apply {
            setTitle(arguments?.getString(KEY_POSITIVE_BUTTON_TEXT))
            setOnClickListener { onPositiveClick(isClosableByClick, it) }
            // A type name that is not a ButtonType constant makes valueOf throw while the view is
            // being created.
            val buttonType = arguments?.getString(KEY_POSITIVE_BUTTON_TYPE)?.let {
                ButtonComponent.ButtonType.valueOf(it)
            }
            if (null != buttonType) {
                setType(buttonType)
            }
        }
        negativeButton = view.findViewById<ButtonComponent>(CurtainIds.negativeButton).apply {
            val buttonText = arguments?.getString(KEY_NEGATIVE_BUTTON_TEXT)
            val buttonType = arguments
                ?.getString(KEY_NEGATIVE_BUTTON_TYPE)
                ?.let { ButtonComponent.ButtonType.valueOf(it) }
            setTitle(buttonText)
            // Null text hides the button, which is how the Builder's default of no negative text
            // removes it.
            if (buttonText == null) visibility = View.GONE
            setOnClickListener { onNegativeClick(isClosableByClick, it) }
            if (null != buttonType) {
                setType(buttonType)
            }
        }
        neutralButton = view.findViewById<ButtonComponent>(CurtainIds.neutralButton).apply {
            val buttonText = arguments?.getString(KEY_NEUTRAL_BUTTON_TEXT)
            val buttonType = arguments?.getString(KEY_NEUTRAL_BUTTON_TYPE)?.let {
                ButtonComponent.ButtonType.valueOf(it)
            }
            setTitle(buttonText)
            if (buttonText == null) visibility = View.GONE
            setOnClickListener { onNeutralClick(isClosableByClick, it) }
            if (null != buttonType) {
                setType(buttonType)
            }
        }
        textInput = view.findViewById(CurtainIds.textInput)
        val withTextInput = arguments?.getBoolean(KEY_WITH_TEXT_INPUT) ?: false
        val textInputTitle = arguments?.getString(KEY_TEXT_INPUT_TITLE)
        // When the input is not requested it is disabled as well as hidden. Only an enabled input
        // gets a change listener.
        if (withTextInput) {
            textInput.visibility = View.VISIBLE
            textInput.isEnabled = true
            textInput.title = textInputTitle
            // A null change is passed on as an empty string, so the listener always receives
            // non-null text on each edit.
            textInput.addTextChangeListener { onTextInput(it ?: "") }
        } else {
            textInput.visibility = View.GONE
            textInput.isEnabled = false
        }

        // Example: a stored delay of 3000 launches a coroutine that waits three seconds on the
        // main dispatcher. A value of 0, a negative value or missing arguments skip it entirely.
        val delayMillis = arguments?.getLong(KEY_DISMISS_DELAY_MILLIS, 0L) ?: 0L
        if (delayMillis > 0) {
            dismissJob = scope.launch {
                delay(delayMillis)

                // isActive covers cancellation racing the end of the delay, and isAdded skips
                // dismissal once the fragment has left its manager.
                if (isActive && isAdded) {
                    try {
                        dismissAllowingStateLoss()
                    } catch (e: Throwable) {
                        // Dismissing may fail when the fragment state is already lost
                    }
                }
            }
        }

        return view
    }

    /**
     * The player is released with the view rather than in onDismiss. The player listener is
     * detached and a pending dismiss is cancelled at the same time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        detachPlayerListener()
        dismissJob?.cancel()
    }

    /**
     * Stops an auto-dismiss that would otherwise fire after the dialog has already been closed
     * another way.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissJob?.cancel()
    }

    /**
     * Pausing keeps the player and its loaded media, so onResume continues from the same point.
     */
    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    /**
     * On the first resume the player does not exist yet, because it is created after layout, so
     * the safe call does nothing.
     */
    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    /**
     * Set listener to [InfoDialogFragment].
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Set negative button state.
     */
    fun setNegativeButtonState(buttonState: ButtonComponent.ButtonState) {
        // Applies even when the button is hidden because of a null text.
        negativeButton.setState(buttonState)
    }

    /**
     * Set positive button state.
     */
    fun setPositiveButtonState(buttonState: ButtonComponent.ButtonState) {
        positiveButton.setState(buttonState)
    }

    /**
     * Order matters. The listeners must exist before attachPlayerListener registers them, and the
     * player must be built before addListener. The view stays at alpha 0, so the still image
     * remains visible until onRenderedFirstFrame.
     */
    private fun initPlayer(videoUri: URI) {
        createPlayerListeners()
        player = ExoPlayer.Builder(requireContext())
            .build()
            .apply {
                playWhenReady = true
                // Repeat mode 1 is ExoPlayer's repeat-one mode, so the single clip loops.
                repeatMode = 1
            }
        attachPlayerListener()
        prepareMedia(videoUri)
        playerView.alpha = 0f
        playerView.visibility = View.VISIBLE
        // No playback controls are shown; playback is driven only by the lifecycle callbacks.
        playerView.useController = false
        playerView.player = player
    }

    private fun createPlayerListeners() {
        surfaceCallback = object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceCreated(holder: SurfaceHolder) {}

            // Without a surface the player view turns transparent again, so the image shows
            // through.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                playerView.alpha = 0f
            }
        }
        playerListener = object : Player.Listener {
            // The first rendered frame is the handoff point: the image view switches to the
            // prepared drawable and the video becomes fully opaque.
            override fun onRenderedFirstFrame() {
                imageView.setImageDrawable(imageDrawable)
                playerView.alpha = 1f
            }
        }
    }

    /**
     * If getVideoSurfaceHolder returns null, only the player listener is registered.
     */
    private fun attachPlayerListener() {
        playerView
            .getVideoSurfaceHolder()
            ?.addCallback(surfaceCallback)
        playerListener?.apply { player?.addListener(this) }
    }

    private fun prepareMedia(path: URI) {
        // The factory builds a new FileDataSource for each request, so the URI must point to a
        // local file. The java.net.URI is converted to an Android Uri through its string form.
        val mediaSource = VideoSource.Factory { createFileDataSourceFactory() }
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(Uri.parse(path.toString()))
                    .build()
            )
        // Passing false keeps any stored start position instead of resetting it. prepare then
        // begins loading, and playback follows because playWhenReady is already true.
        player?.setMediaSource(mediaSource, false)
        player?.prepare()
    }

    private fun createFileDataSourceFactory(): DataSource {
        return FileDataSource()
    }

    /**
     * Removes the same callback and listener objects that were attached, so removal matches
     * registration.
     */
    private fun detachPlayerListener() {
        playerView
            .getVideoSurfaceHolder()
            ?.removeCallback(surfaceCallback)
        playerListener?.apply { player?.removeListener(this) }
    }

    /**
     * The listener is notified before dismissal is requested. The negative and neutral handlers
     * below follow the same order.
     */
    private fun onPositiveClick(withDismiss: Boolean, @Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onPositiveClick(tag)
        if (withDismiss) DialogDismisser.dismiss(this)
    }

    private fun onNegativeClick(withDismiss: Boolean, @Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onNegativeClick(tag)
        if (withDismiss) DialogDismisser.dismiss(this)
    }

    private fun onNeutralClick(withDismiss: Boolean, @Suppress("UNUSED_PARAMETER") view: View) {
        listener?.onNeutralClick(tag)
        if (withDismiss) DialogDismisser.dismiss(this)
    }

    private fun onTextInput(text: CharSequence) {
        listener?.onTextInput(tag, text.toString())
    }

    /**
     * [InfoDialogFragment] builder.
     */
    class Builder : BaseDialogFragment.Builder<InfoDialogFragment>() {

        /**
         * Defaults: positive text "OK" and no negative or neutral text, so those two buttons are
         * hidden. The title and description are centred, the dialog closes on click, and there is
         * no image, video or auto-dismiss.
         */
        private var title: String? = null
        private var description: String? = null
        private var boldDescription: Boolean = false
        private var positiveButtonText: String? = "OK"
        private var negativeButtonText: String? = null
        private var neutralButtonText: String? = null
        private var textInputEnabled: Boolean = false
        private var textInputTitle: String? = null
        private var dismissDelayMillis: Long? = null
        private var imageResourceId: Int? = null
        private var imageUrl: String? = null
        private var positiveButtonType = PRIMARY_BUTTON_TYPE
        private var neutralButtonType = DEFAULT_BUTTON_TYPE
        private var imageScaleType: ImageView.ScaleType? = null
        private var videoUri: URI? = null
        /**
         * CENTER_HORIZONTAL or CENTER_VERTICAL is the same value as Gravity.CENTER.
         */
        private var titleGravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        private var descriptionGravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        private var closableByClick = true
        private var negativeButtonType = SECONDARY_BUTTON_TYPE

        /**
         * Video URI, image resource and scale type are written only when set, because the fragment
         * treats a missing key as "not given". Null strings are stored as null entries, which the
         * fragment reads back as null.
         */
        override fun buildArguments(): Bundle {
            val arguments = super.buildArguments()
            arguments.run {
                putString(KEY_TITLE, title)
                putString(KEY_DESCRIPTION, description)
                putBoolean(KEY_BOLD_DESCRIPTION, boldDescription)
                putString(KEY_POSITIVE_BUTTON_TEXT, positiveButtonText)
                putString(KEY_POSITIVE_BUTTON_TYPE, positiveButtonType.name)
                putString(KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText)
                putString(KEY_NEUTRAL_BUTTON_TEXT, neutralButtonText)
                putString(KEY_NEUTRAL_BUTTON_TYPE, neutralButtonType.name)
                putInt(KEY_TITLE_GRAVITY, titleGravity)
                putInt(KEY_DESCRIPTION_GRAVITY, descriptionGravity)
                if (videoUri != null) {
                    putSerializable(KEY_VIDEO_URI, videoUri)
                }
                if (imageResourceId != null) {
                    putInt(KEY_IMAGE_RESOURCE, imageResourceId!!)
                }
                putString(KEY_IMAGE_URL, imageUrl)
                if (imageScaleType != null) {
                    putString(KEY_IMAGE_SCALE_TYPE, imageScaleType!!.name)
                }
                putBoolean(KEY_CLOSABLE_BY_CLICK, closableByClick)
                putString(KEY_NEGATIVE_BUTTON_TYPE, negativeButtonType.name)
                putBoolean(KEY_WITH_TEXT_INPUT, textInputEnabled)
                putString(KEY_TEXT_INPUT_TITLE, textInputTitle)
                // A missing delay becomes 0, which the fragment treats as no auto-dismiss.
                putLong(KEY_DISMISS_DELAY_MILLIS, dismissDelayMillis ?: 0L)
            }
            return arguments
        }

        /**
         * Arguments are attached before the fragment is returned, so the options survive
         * recreation of the fragment by its manager.
         */
        override fun build(): InfoDialogFragment {
            val fragment = InfoDialogFragment()
            fragment.arguments = buildArguments()
            return fragment
        }

        /**
         * Set title for dialog.
         *
         * @param title actual title
         */
        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * Setup title horizontal gravity.
         * @see Gravity.NO_GRAVITY
         * @see Gravity.START
         * @see Gravity.LEFT
         * @see Gravity.END
         * @see Gravity.RIGHT
         * @see Gravity.CENTER_HORIZONTAL
         */
        fun setTitleGravity(gravity: Int): Builder {
            titleGravity = gravity
            return this
        }

        /**
         * Set description for dialog.
         *
         * @param description actual description
         */
        fun setDescription(description: String?): Builder {
            this.description = description
            return this
        }

        /**
         * Set positive button text.
         */
        fun setPositiveButtonText(text: String): Builder {
            positiveButtonText = text
            return this
        }

        /**
         * Set [ButtonComponent.ButtonType] for positive button.
         */
        fun setPositiveButtonType(buttonType: ButtonComponent.ButtonType): Builder {
            positiveButtonType = buttonType
            return this
        }

        /**
         * Set negative button text.
         *
         * @param text if is null negative button will be invisible
         */
        fun setNegativeButtonText(text: String?): Builder {
            negativeButtonText = text
            return this
        }

        /**
         * Set neutral button text.
         *
         * @param text if is null neutral button will be invisible
         */
        fun setNeutralButtonText(text: String?): Builder {
            neutralButtonText = text
            return this
        }

        /**
         * Set [ButtonComponent.ButtonType] for neutral button.
         */
        fun setNeutralButtonType(buttonType: ButtonComponent.ButtonType): Builder {
            neutralButtonType = buttonType
            return this
        }

        /**
         * Show text input.
         *
         * @param title input title
         */
        fun setTextInput(title: String): Builder {
            // Calling this enables the input; the Builder has no call that turns it back off.
            textInputEnabled = true
            textInputTitle = title
            return this
        }

        /**
         * Dismiss dialog automatically after [dismissDelayMillis] milliseconds.
         */
        fun setDismissDelayMillis(dismissDelayMillis: Long): Builder {
            // A value of 0 or below produces no auto-dismiss.
            this.dismissDelayMillis = dismissDelayMillis
            return this
        }

        /**
         * Set resource id of image drawable which will be shown inside [InfoDialogFragment].
         * If [videoUri] is not null this resource will be used as flat bitmap for transition to real video playing.
         */
        fun setImageResourceId(resourceId: Int?): Builder {
            // Also required for video: without a resource id the fragment hides the player view
            // even when a URI is set.
            imageResourceId = resourceId
            return this
        }

        /**
         * Set image's scale type.
         */
        fun setImageScaleType(scaleType: ImageView.ScaleType): Builder {
            imageScaleType = scaleType
            return this
        }

        /**
         * Set video uri which will be shown inside [InfoDialogFragment].
         * [setImageResourceId] will inner image during loading of video.
         */
        fun setVideoUri(videoUri: URI?): Builder {
            this.videoUri = videoUri
            return this
        }

        /**
         * Set up dialog for dismissing by any user action.
         */
        fun setClosableByClick(value: Boolean): Builder {
            // false keeps the dialog open after a click, but the listener is still notified.
            closableByClick = value
            return this
        }

        /**
         * Set [ButtonComponent.ButtonType] for negative button.
         */
        fun setNegativeButtonType(buttonType: ButtonComponent.ButtonType): Builder {
            negativeButtonType = buttonType
            return this
        }

        /**
         * Draw description in bold.
         */
        fun setBold(bold: Boolean): Builder {
            // When true, the fragment also recolours the description in addition to making it
            // bold.
            this.boldDescription = bold
            return this
        }
    }

    /**
     * Installed in the scope's context, so it catches uncaught exceptions from any coroutine
     * launched in that scope.
     */
    private class ExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        // Errors of the dismiss job are ignored
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    /**
     * These keys are shared by Builder.buildArguments and onCreateView. Renaming a key on one side
     * only makes the fragment fall back to its defaults.
     */
    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_DESCRIPTION = "key_description"
        private const val KEY_BOLD_DESCRIPTION = "key_bold_description"
        private const val KEY_POSITIVE_BUTTON_TEXT = "key_positive_button_text"
        private const val KEY_POSITIVE_BUTTON_TYPE = "key_positive_button_type"
        private const val KEY_NEGATIVE_BUTTON_TEXT = "key_negative_button_text"
        private const val KEY_NEGATIVE_BUTTON_TYPE = "key_negative_button_type"
        private const val KEY_NEUTRAL_BUTTON_TEXT = "key_neutral_button_text"
        private const val KEY_NEUTRAL_BUTTON_TYPE = "key_neutral_button_type"
        private const val KEY_TITLE_GRAVITY = "key_title_gravity"
        private const val KEY_DESCRIPTION_GRAVITY = "key_description_gravity"
        private const val KEY_VIDEO_URI = "key_video_uri"
        private const val KEY_IMAGE_RESOURCE = "key_image_resource"
        private const val KEY_IMAGE_URL = "key_image_url"
        private const val KEY_IMAGE_SCALE_TYPE = "key_image_scale_type"
        private const val KEY_CLOSABLE_BY_CLICK = "key_closable_by_click"
        private const val KEY_WITH_TEXT_INPUT = "key_with_text_input"
        private const val KEY_TEXT_INPUT_TITLE = "key_text_input_title"
        private const val KEY_DISMISS_DELAY_MILLIS = "key_dismiss_delay_millis"

        private val PRIMARY_BUTTON_TYPE = ButtonComponent.ButtonType.PRIMARY
        private val SECONDARY_BUTTON_TYPE = ButtonComponent.ButtonType.SECONDARY
        /**
         * Neutral buttons default to the same type as negative buttons.
         */
        private val DEFAULT_BUTTON_TYPE = SECONDARY_BUTTON_TYPE
    }
}
