/*
 * Shows a dialog built from a Bundle of arguments: an optional image (a resource or a URL) that
 * can be overlaid by a looping local video, a title, a description, up to three buttons, an
 * optional text input and an optional timed auto-dismiss. InfoDialogBuilder writes every option
 * into the Bundle under the companion keys, and onCreateView reads them back to configure each
 * view, so both sides must agree on keys and value forms (enum names as strings, the video as a
 * serializable URI). Clicks and text changes go to an InfoDialogListener together with the
 * fragment tag. That listener comes from the host context in onAttach or from setListener. Video
 * playback starts only after the image has been laid out, and the lifecycle callbacks pause,
 * resume and release the player and cancel the auto-dismiss job.
 */
package ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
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

import app.core.DialogDismisser
import app.log.Logger
import app.mask.EraseMaskDrawable
import app.resids.CommonIds
import app.resids.ResLayouts
import app.theme2.ThemeAttributes
import app.ui.util.getVideoSurfaceHolder
import app.ui.util.requireThemeContext

import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.textinput.TextInputComponent
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.MediaItem
import com.squareup.picasso.Picasso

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

import com.google.android.exoplayer2.source.ProgressiveMediaSource

import com.squareup.picasso.Callback
import com.google.android.exoplayer2.source.MediaSource

/**
 * Информационный диалог с картинкой или видео, заголовком, описанием, кнопками и полем ввода
 */
class InfoDialogFragment : BaseDialogFragment() {

    /**
     * The lateinit view fields are assigned in onCreateView, so any method that touches them
     * before the view exists throws UninitializedPropertyAccessException.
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
     * Assigned by startPlayback only when both a video URI and an image resource are given; it
     * stays null otherwise, which turns the lifecycle calls on it into no-ops.
     */
    private var player: ExoPlayer? = null
    /**
     * Mask drawable built from the image resource; it replaces the ImageView content only when the
     * video renders its first frame.
     */
    private var imageDrawable: EraseMaskDrawable? = null
    /**
     * Both callbacks are created together in createPlayerListeners and kept here so that
     * detachPlayerListeners can remove the same instances.
     */
    private var surfaceCallback: SurfaceHolder.Callback? = null
    private var playerListener: Player.Listener? = null
    /**
     * Pending auto-dismiss coroutine, non-null only when a positive delay was requested; it is
     * cancelled on dismiss and when the view is destroyed.
     */
    private var dismissJob: Job? = null

    /**
     * Main-dispatcher scope used only for the auto-dismiss delay; the SupervisorJob keeps one
     * failed child from cancelling the scope, and DismissExceptionHandler takes any uncaught
     * exception from it.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() +
                Dispatchers.Main +
                DismissExceptionHandler(CoroutineExceptionHandler.Key)
    )

    private var listener: InfoDialogListener? = null

    override fun getListener(): InfoDialogListener? {
        return listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host context that implements InfoDialogListener takes precedence; otherwise a listener
        // already given through setListener is kept.
        listener = (context as? InfoDialogListener) ?: listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container, and the view is returned
        // at the end after every child is configured.
        val view = inflater.inflate(ResLayouts.infoDialog, container, false)

        // Получение данных для заполнения View
        val imageFrame = view.findViewById<FrameLayout>(CommonIds.imageContainer)
        imageView = view.findViewById(CommonIds.image)
        // The resource id is read only when the key exists, because Bundle.getInt returns 0 for a
        // missing key and that 0 would otherwise be taken as a resource id.
        val imageResourceId = arguments?.takeIf {
            it.containsKey(KEY_IMAGE_RESOURCE)
        }?.getInt(KEY_IMAGE_RESOURCE)
        val imageUrl = arguments?.getString(KEY_IMAGE_URL)
        // The frame starts hidden and is shown only once an image is really available: at once for
        // a resource, or after Picasso reports a successful URL load. A failed load is only logged
        // and leaves the frame hidden, and a resource wins when both are set.
        imageFrame.visibility = View.GONE
        if (imageResourceId != null) {
            imageView.setImageResource(imageResourceId)
            imageFrame.visibility = View.VISIBLE
        } else if (imageUrl != null) {
            Picasso.get().load(imageUrl)
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        imageFrame.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception?) {
                        Logger.d("Loading error: $imageUrl")
                    }
                })
        }

        arguments?.takeIf { it.containsKey(KEY_IMAGE_SCALE_TYPE) }
            ?.getString(KEY_IMAGE_SCALE_TYPE)?.let {
                // The string is an ImageView.ScaleType name written by the builder; valueOf throws
                // IllegalArgumentException for any other string.
                imageView.scaleType = ImageView.ScaleType.valueOf(it)
            }

        playerView = view.findViewById(CommonIds.video)
        // The safe cast yields null both when the key is absent and when the stored value is not a
        // URI, and either case hides the player view.
        val videoUri = arguments?.getSerializable(KEY_VIDEO_URI) as? URI
        if (videoUri != null) {
            // The player view must match the image's measured size, which is known only after
            // layout, so sizing and playback wait for the first global layout pass. The listener
            // removes itself so this runs once. For an image laid out at 300x200 px, the player
            // view is given 300x200 as well.
            imageView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // A video plays only together with an image resource, which feeds the mask
                        // drawable; a video with a URL image or with no image just hides the
                        // player.
                        if (imageResourceId != null) {
                            val imageDrawable = EraseMaskDrawable(
                                ThemeAttributes.backgroundColor(requireThemeContext(imageView))
                            )
                            val bitmap: Bitmap = BitmapFactory.decodeResource(
                                view.context.resources,
                                imageResourceId
                            )
                            imageDrawable.setSourceBitmap(bitmap)
                            this@InfoDialogFragment.imageDrawable = imageDrawable
                            val params = playerView.layoutParams
                            params.width = imageView.width
                            params.height = imageView.height
                            playerView.layoutParams = params
                            startPlayback(videoUri)
                        } else {
                            playerView.visibility = View.GONE
                        }
                    }
                }
            )
        } else {
            playerView.visibility = View.GONE
        }

        val title = arguments?.getString(KEY_TITLE)
        dialogTitle = view.findViewById(CommonIds.title)
        dialogTitle.text = title
        // Only a missing title hides the view; an empty title string still leaves it visible,
        // unlike the description.
        if (title == null) {
            dialogTitle.visibility = View.GONE
        }
        dialogTitle.gravity = arguments?.getInt(KEY_TITLE_GRAVITY) ?: Gravity.START

        val description = arguments?.getString(KEY_DESCRIPTION)
        val bold: Boolean = arguments?.getBoolean(KEY_BOLD_DESCRIPTION) ?: false
        dialogDescription = view.findViewById(CommonIds.description)
        dialogDescription.text = description
        // A blank description such as "   " is hidden just like a missing one.
        if (description == null || description.isBlank()) {
            dialogDescription.visibility = View.GONE
        }
        if (bold) {
            dialogDescription.setTypeface(dialogDescription.typeface, Typeface.BOLD)
            with(dialogDescription) {
                // The primary text colour is applied only while the fragment has an activity;
                // otherwise only the bold typeface changes.
                activity?.let {
                    setTextColor(ThemeAttributes.primaryTextColor(it))
                }
            }
        }
        dialogDescription.gravity = arguments?.getInt(KEY_DESCRIPTION_GRAVITY) ?: Gravity.START

        // Defaults to true, so each button click dismisses the dialog after the listener is
        // notified, unless the builder turned this off.
        val isDialogClosableByClick = arguments?.getBoolean(KEY_CLOSABLE_BY_CLICK) ?: true

        positiveButton = view.findViewById(CommonIds.positiveButton)
        positiveButton.setTitle(arguments?.getString(KEY_POSITIVE_BTN_TEXT))
        positiveButton.setOnClickListener {
            onPositiveClick(isDialogClosableByClick, it)
        }
        // Type names come from ButtonType.name in the builder; an unknown name would make valueOf
        // throw.
        arguments?.getString(KEY_POSITIVE_BTN_TYPE)
            ?.let { ButtonComponent.ButtonType.valueOf(it) }
            ?.run { positiveButton.setType(this) }

        negativeButton = view.findViewById(CommonIds.negativeButton)
        val negativeText = arguments?.getString(KEY_NEGATIVE_BTN_TEXT)
        val negativeType = arguments?.getString(KEY_NEGATIVE_BTN_TYPE)
            ?.let { ButtonComponent.ButtonType.valueOf(it) }
        negativeButton.setTitle(negativeText)
        // The negative and neutral buttons are hidden when no text is given. The positive button
        // is never hidden, and the builder gives it "OK" by default.
        if (negativeText == null) {
            negativeButton.visibility = View.GONE
        }
        negativeButton.setOnClickListener {
            onNegativeClick(isDialogClosableByClick, it)
        }
        if (negativeType != null) {
            negativeButton.setType(negativeType)
        }

        neutralButton = view.findViewById(CommonIds.neutralButton)
        val neutralText = arguments?.getString(KEY_NEUTRAL_BTN_TEXT)
        val neutralType = arguments?.getString(KEY_NEUTRAL_BTN_TYPE)
            ?.let { ButtonComponent.ButtonType.valueOf(it) }
        neutralButton.setTitle(neutralText)
        if (neutralText == null) {
            neutralButton.visibility = View.GONE
        }
        neutralButton.setOnClickListener {
            onNeutralClick(isDialogClosableByClick, it)
        }
        if (neutralType != null) {
            neutralButton.setType(neutralType)
        }

        textInput = view.findViewById(CommonIds.textInput)
        val withTextInput = arguments?.getBoolean(KEY_WITH_TEXT_INPUT) ?: false
        val textInputTitle = arguments?.getString(KEY_TEXT_INPUT_TITLE)
        // When no input is requested, the field is both hidden and disabled; when it is shown,
        // every text change reaches the listener's onTextInput.
        if (withTextInput) {
            textInput.visibility = View.VISIBLE
            textInput.isEnabled = true
            textInput.setTitle(textInputTitle)
            textInput.addTextListener { s -> onTextInputChanged(s) }
        } else {
            textInput.visibility = View.GONE
            textInput.isEnabled = false
        }

        // The builder writes 0 when no delay was set, and any value of zero or below skips
        // auto-dismiss. With 3000, the dialog closes about three seconds after the view is
        // created, unless onDismiss or onDestroyView cancels the job first.
        val dismissDelayMillis: Long = arguments?.getLong(KEY_DISMISS_DELAY_MILLIS, 0L) ?: 0L
        if (dismissDelayMillis > 0L) {
            dismissJob = scope.launch {
                delay(dismissDelayMillis)
                // isAdded keeps a fragment that is no longer attached from being dismissed when
                // the delay ends. dismissAllowingStateLoss can close the dialog even after its
                // state was saved, and any throwable from it is swallowed here.
                if (isActive && isAdded) {
                    try {
                        dismissAllowingStateLoss()
                    } catch (e: Throwable) {
                    }
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the player, detaches the surface and player listeners and stops a pending
        // auto-dismiss when the dialog's view goes away.
        player?.release()
        detachPlayerListeners()
        dismissJob?.cancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling here as well stops the timer when a button or a cancel closes the dialog
        // before the view is destroyed.
        dismissJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Pausing only clears playWhenReady, so the prepared media and its position are kept and
        // onResume continues from the same point.
        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    /**
     *  Установка listener обработки кликов в диалоге
     *
     * @param listener - listener кликов
     */
    fun setListener(listener: InfoDialogListener?) {
        // onAttach overwrites this field with the host context when it implements
        // InfoDialogListener. Otherwise a listener set before the dialog is attached is kept.
        this.listener = listener
    }

    /**
     *  Установка состояния кнопки отрицательного ответа
     *
     * @param state - состояние кнопки
     */
    fun setNegativeButtonState(state: ButtonComponent.ButtonState) {
        // Valid only after onCreateView has assigned the button.
        negativeButton.setState(state)
    }

    /**
     *  Установка состояния кнопки положительного ответа
     *
     * @param state - состояние кнопки
     */
    fun setPositiveButtonState(state: ButtonComponent.ButtonState) {
        positiveButton.setState(state)
    }

    private fun attachPlayerListeners() {
        // The surface callback is registered on whatever holder getVideoSurfaceHolder returns for
        // the player view; when it returns null, no surface callback is added.
        getVideoSurfaceHolder(playerView)?.addCallback(surfaceCallback)
        playerListener?.let { player?.addListener(it) }
    }

    private fun detachPlayerListeners() {
        getVideoSurfaceHolder(playerView)?.removeCallback(surfaceCallback)
        playerListener?.let { player?.removeListener(it) }
    }

    /**
     * The two callbacks keep the video hidden while no frame is on screen. The player view turns
     * transparent when its surface is destroyed and opaque again on the next first rendered frame,
     * and at that moment the image view switches to the mask drawable.
     */
    private fun createPlayerListeners() {
        surfaceCallback = object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

            override fun surfaceCreated(holder: SurfaceHolder) = Unit

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                playerView.alpha = 0f
            }
        }
        playerListener = object : Player.Listener {
            override fun onRenderedFirstFrame() {
                imageView.setImageDrawable(imageDrawable)
                playerView.alpha = 1f
            }
        }
    }

    /* Сразу повторяем видео из начала */
    private fun startPlayback(videoUri: URI) {
        // Listeners are created before the player and attached right after it is stored in the
        // field, so the first-frame callback is in place before preparation starts. The view stays
        // transparent until that callback fires and shows no controls. The single item loops, and
        // playWhenReady starts it as soon as it is prepared.
        createPlayerListeners()
        val player: ExoPlayer = ExoPlayer.Builder(requireContext()).build()
        player.playWhenReady = true
        player.repeatMode = REPEAT_MODE_ONE
        this@InfoDialogFragment.player = player
        attachPlayerListeners()
        prepareMediaSource(videoUri)
        playerView.alpha = 0f
        playerView.visibility = View.VISIBLE
        playerView.useController = false
        playerView.player = this@InfoDialogFragment.player
    }

    private fun onPositiveClick(closableByClick: Boolean, view: View) {
        // The listener is notified first; DialogDismisser is then called only when the dialog may
        // be closed by a click, and the clicked view is not used.
        listener?.onPositiveClicked(tag)
        if (closableByClick) {
            DialogDismisser.dismiss(this)
        }
    }

    private fun onNegativeClick(closableByClick: Boolean, view: View) {
        listener?.onNegativeClicked(tag)
        if (closableByClick) {
            DialogDismisser.dismiss(this)
        }
    }

    private fun onNeutralClick(closableByClick: Boolean, view: View) {
        listener?.onNeutralClicked(tag)
        if (closableByClick) {
            DialogDismisser.dismiss(this)
        }
    }

    private fun onTextInputChanged(newText: CharSequence) {
        // The CharSequence is converted to a String, so the listener receives a fixed snapshot of
        // the current text.
        listener?.onTextInput(tag, newText.toString())
    }

    private fun prepareMediaSource(path: URI) {
        // The java.net.URI is turned into an android Uri through its string form. Every data
        // source is a FileDataSource, so only URIs that point to local files can be read. Then
        // prepare starts loading without resetting the position.
        val mediaSource: MediaSource = ProgressiveMediaSource.Factory { createDataSource() }
            .createMediaSource(MediaItem.Builder().setUri(Uri.parse(path.toString())).build())
        player?.setMediaSource(mediaSource, false)
        player?.prepare()
    }

    private fun createDataSource(): DataSource = FileDataSource()

    /**
     * Collects the options with their defaults and writes them out in buildArguments; every setter
     * returns the builder, so calls can be chained.
     */
    class InfoDialogBuilder : BaseBuilder<InfoDialogFragment>() {

        private var title: String? = null
        private var description: String? = null
        private var bold: Boolean = false
        private var positiveText: String = DEFAULT_POSITIVE_TEXT
        private var positiveType: ButtonComponent.ButtonType = BUTTON_PRIMARY
        private var neutralText: String? = null
        private var negativeText: String? = null
        private var imageResourceId: Int? = null
        private var imageUrl: String? = null
        private var imageScaleType: ImageView.ScaleType? = null
        private var videoUri: URI? = null
        private var neutralType: ButtonComponent.ButtonType = BUTTON_DEFAULT
        private var negativeType: ButtonComponent.ButtonType = BUTTON_SECONDARY
        private var closableByClick: Boolean = true
        private var titleGravity: Int = Gravity.CENTER
        private var descriptionGravity: Int = Gravity.CENTER
        private var hasTextInput: Boolean = false
        private var textInputTitle: String? = null
        // Null means no auto-dismiss; buildArguments stores it as 0.
        private var dismissDelayMillis: Long? = null

        /**
         * Дополнительные аргументы [Fragment].
         */
        override fun buildArguments(): Bundle {
            // Null strings are stored as null entries, so the fragment's getString returns null
            // and hides the matching view. The video URI, image resource and scale type are put
            // only when set, so the fragment can tell that they are absent by containsKey or a
            // null cast.
            return super.buildArguments().apply {
                putString(KEY_TITLE, title)
                putString(KEY_DESCRIPTION, description)
                putBoolean(KEY_BOLD_DESCRIPTION, bold)
                putString(KEY_POSITIVE_BTN_TEXT, positiveText)
                putString(KEY_POSITIVE_BTN_TYPE, positiveType.name)
                putString(KEY_NEGATIVE_BTN_TEXT, negativeText)
                putString(KEY_NEUTRAL_BTN_TEXT, neutralText)
                putString(KEY_NEUTRAL_BTN_TYPE, neutralType.name)
                putInt(KEY_TITLE_GRAVITY, titleGravity)
                putInt(KEY_DESCRIPTION_GRAVITY, descriptionGravity)
                videoUri?.let { putSerializable(KEY_VIDEO_URI, it) }
                imageResourceId?.let { putInt(KEY_IMAGE_RESOURCE, it) }
                putString(KEY_IMAGE_URL, imageUrl)
                imageScaleType?.let { putString(KEY_IMAGE_SCALE_TYPE, it.name) }
                putBoolean(KEY_CLOSABLE_BY_CLICK, closableByClick)
                putString(KEY_NEGATIVE_BTN_TYPE, negativeType.name)
                putBoolean(KEY_WITH_TEXT_INPUT, hasTextInput)
                putString(KEY_TEXT_INPUT_TITLE, textInputTitle)
                putLong(KEY_DISMISS_DELAY_MILLIS, dismissDelayMillis ?: 0L)
            }
        }

        /**
         * Построение нового [Fragment].
         */
        public override fun build(): InfoDialogFragment {
            // The options travel as fragment arguments, which the framework keeps when it
            // recreates the fragment.
            return InfoDialogFragment().apply { arguments = buildArguments() }
        }

        /**
         *  Установка признака жирности текста в описании.
         *
         * @param isBold - признак жирности
         */
        fun setBold(isBold: Boolean): InfoDialogBuilder {
            this.bold = isBold
            return this
        }

        /**
         *  Установка описания в диалоге.
         *
         * @param description - описание
         */
        fun setDescription(description: String?): InfoDialogBuilder {
            this.description = description
            return this
        }

        /**
         * Установка задержки в мс, после которой диалог преставет быть видимым.
         */
        fun setDismissDelayMillis(delay: Long): InfoDialogBuilder {
            // Values of zero or below turn auto-dismiss off in onCreateView.
            dismissDelayMillis = delay
            return this
        }

        /**
         *  Установка идентификатора ресурса картинки
         *
         * @param resourceId - ссылка на ресурс картинки
         */
        fun setImageResourceId(resourceId: Int?): InfoDialogBuilder {
            // Takes precedence over an image URL and is also required for a video to play.
            this.imageResourceId = resourceId
            return this
        }

        /**
         *  Установка стратегии изменения размера картинки
         *
         * @param scaleType - стратегия изменения размера
         */
        fun setImageScaleType(scaleType: ImageView.ScaleType): InfoDialogBuilder {
            this.imageScaleType = scaleType
            return this
        }

        /**
         *  Установка текста отрицательного ответа
         *
         * @param text - описание отрицательного ответа
         */
        fun setNegativeButtonText(text: String?): InfoDialogBuilder {
            this.negativeText = text
            return this
        }

        fun setNegativeButtonType(buttonType: ButtonComponent.ButtonType): InfoDialogBuilder {
            negativeType = buttonType
            return this
        }

        /**
         *  Установка текста нейтрального ответа
         *
         * @param text - описание нейтрального ответа
         */
        fun setNeutralButtonText(text: String?): InfoDialogBuilder {
            this.neutralText = text
            return this
        }

        /**
         *  Установка текста положительного ответа
         *
         * @param text - описание положительного ответа
         */
        fun setPositiveButtonText(text: String): InfoDialogBuilder {
            this.positiveText = text
            return this
        }

        /**
         *  Установка типа кнопки положительного ответа.
         */
        fun setPositiveButtonType(buttonType: ButtonComponent.ButtonType): InfoDialogBuilder {
            positiveType = buttonType
            return this
        }

        /**
         *  Установка параметра: диалог можно/нельзя закрыть кликом
         *
         *  @param closableByClick - можно/нельзя закрыть кликом
         */
        fun setClosableByClick(closableByClick: Boolean): InfoDialogBuilder {
            this.closableByClick = closableByClick
            return this
        }

        /**
         *  Включение отображения текстового поля ввода в диалоге.
         *
         *  @param title заголовок текстового поля
         */
        fun setTextInput(title: String): InfoDialogBuilder {
            // Switches the input on and sets its title; no setter on this builder switches it off
            // again.
            hasTextInput = true
            textInputTitle = title
            return this
        }

        /**
         *  Установка заголовка в диалоге
         *
         * @param title - заголовок диалога
         */
        fun setTitle(title: String?): InfoDialogBuilder {
            this.title = title
            return this
        }

        fun setTitleGravity(gravity: Int): InfoDialogBuilder {
            this.titleGravity = gravity
            return this
        }

        /**
         * Установка видео для проигрывания в диалоге
         *
         * @param videoUri - путь к видео
         */
        fun setVideoUri(videoUri: URI?): InfoDialogBuilder {
            // The URI must point to a local file, because playback reads through FileDataSource,
            // and the video plays only when an image resource is set too.
            this.videoUri = videoUri
            return this
        }

        private companion object {
            private const val DEFAULT_POSITIVE_TEXT = "OK"
        }
    }

    /**
     * Listener клики в диалоге
     */
    interface InfoDialogListener : DialogConfig {

        /**
         * Every callback defaults to a no-op, so implementers override only the ones they need;
         * dialogTag is the fragment's tag.
         */
        fun onNegativeClicked(dialogTag: String?) = Unit

        fun onNeutralClicked(dialogTag: String?) = Unit

        fun onPositiveClicked(dialogTag: String?) = Unit

        override fun onDialogCancelled(dialogTag: String?) = Unit

        fun onTextInput(dialogTag: String?, text: String) = Unit

        override fun onDialogDismissed(dialogTag: String?) = Unit
    }

    /**
     * Registered under CoroutineExceptionHandler.Key and does nothing, so an uncaught exception in
     * the scope is dropped instead of reaching the thread's default handler.
     */
    private class DismissExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }

    companion object {
        /**
         * Argument keys shared by buildArguments and onCreateView; renaming one on only one side
         * silently loses that option.
         */
        private const val KEY_TITLE = "key_title"
        private const val KEY_TITLE_GRAVITY = "key_title_gravity"
        private const val KEY_DESCRIPTION = "key_description"
        private const val KEY_BOLD_DESCRIPTION = "key_bold_description"
        private const val KEY_DESCRIPTION_GRAVITY = "key_description_gravity"
        private const val KEY_POSITIVE_BTN_TEXT = "key_positive_button_text"
        private const val KEY_POSITIVE_BTN_TYPE = "key_positive_button_type"
        private const val KEY_NEGATIVE_BTN_TEXT = "key_negative_button_text"
        private const val KEY_NEGATIVE_BTN_TYPE = "key_negative_button_type"
        private const val KEY_NEUTRAL_BTN_TEXT = "key_neutral_button_text"
        private const val KEY_NEUTRAL_BTN_TYPE = "key_neutral_button_type"
        private const val KEY_IMAGE_RESOURCE = "key_image_resource"
        private const val KEY_IMAGE_URL = "key_image_url"
        private const val KEY_IMAGE_SCALE_TYPE = "key_image_scale_type"
        private const val KEY_VIDEO_URI = "key_video_uri"
        private const val KEY_CLOSABLE_BY_CLICK = "key_closable_by_click"
        private const val KEY_WITH_TEXT_INPUT = "key_with_text_input"
        private const val KEY_TEXT_INPUT_TITLE = "key_text_input_title"
        private const val KEY_DISMISS_DELAY_MILLIS = "key_dismiss_delay_millis"

        /** Режим повтора одного и того же видео. */
        private const val REPEAT_MODE_ONE = 1

        /**
         * The positive button defaults to the primary type, while the negative and neutral buttons
         * default to the secondary type.
         */
        private val BUTTON_PRIMARY = ButtonComponent.ButtonType.PRIMARY

        private val BUTTON_SECONDARY = ButtonComponent.ButtonType.SECONDARY

        /** Тип кнопки по умолчанию. */
        private val BUTTON_DEFAULT = BUTTON_SECONDARY
    }
}
