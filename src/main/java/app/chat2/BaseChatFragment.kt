/*
 * Base fragment for a chat screen that inflates the chat layout and wires a message list, a
 * collapsing toolbar and two swappable containers that hold the input panel, a retry or error
 * state, or other views. Subclasses provide the presenter and the back and bot-answer handlers.
 * The presenter drives the screen through showMessages and showAttachment and gets back scroll
 * positions, message clicks and attachment results. The attach button opens a dialog built from
 * presenter.actions, and each choice starts the camera after a permission request, the gallery or
 * a file picker. onActivityResult then hands the returned data to the presenter by request code.
 * Every view field is assigned in onCreateView, so the other methods that touch views must run
 * after it.
 */
package app.chat2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennomex.R
import com.zennomex.core.ui.dialog.singlechoice.SingleChoiceItem
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.ui.view.chat.ChatInputPanelView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso

import app.permission.PermissionCallback
import app.permission.PermissionRequester
import app.permission.PermissionResult

import app.resids.BaseFragment

import app.analytics.AnalyticsEvents
import app.analytics.EventSource
import app.analytics.PermissionType

import app.helpers.DeviceHelper

import app.core.resources.ResourceProvider
import utils.DialogUtils
import app.core3.DisplayUtils
import app.core3.KeyboardUtils

import base.ChatPresenter
import base.BaseChatView as ChatView
import app.chat.list.ChatMessageViewModel
import app.chat.list.ChatMessagesAdapter

import app.theme2.getToolbarIconColor

import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import app.ui.util.setupToolbar
import app.ui.util.setMargins
import app.ui.util.setTitleTypeface
import app.ui.util.tintToolbarIcons

import animation.AnimationListenerAdapter

import featuretoggle.FeatureToggles

import logging.Logger2

import singlechoice.SingleChoiceDialog
import singlechoice.SingleChoiceItemBuilder

import stateview.StateView

import views.setTextOrHide

import java.io.File

import javax.inject.Inject

import app.attachment.AttachmentType as Attachment

/**
 * Abstract chat screen that also acts as the selection listener for its attachment dialog, so
 * dialog choices come back through onItemSelected.
 */
abstract class BaseChatFragment : BaseFragment(), ChatView, SingleChoiceDialog.ItemSelectedListener {
    companion object {
        /**
         * Request codes that onActivityResult uses to tell camera, gallery and file results apart,
         * so each one must stay unique.
         */
        private const val CAMERA_REQUEST_CODE = 1
        private const val GALLERY_REQUEST_CODE = 2
        private const val SELECT_FILE_REQUEST_CODE = 41
        /**
         * Delay in milliseconds before scrollToBottom runs, so a list that was just submitted or
         * laid out is in place before the scroll starts.
         */
        private const val ANIMATION_DELAY = 100L
        /**
         * Tag used both to show the attachment dialog and to recognise its selections in
         * onItemSelected.
         */
        private const val TAG_SELECT_ATTACHMENT_DIALOG = "tag_select_attachment_dialog"
    }

    /**
     * Choices shown in the attachment dialog. One presenter action can map to more than one
     * choice.
     */
    enum class AttachmentType {
        TAKE_PHOTO,
        CHOOSE_FROM_GALLERY,
        CHOOSE_FILE
    }

    /**
     * Assigned in onCreateView and left non-private so subclasses can reach the panel's buttons
     * and text field.
     */
    lateinit var chatInputPanelView: ChatInputPanelView
    @Inject
    lateinit var appUtils: DeviceHelper
    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var picasso: Picasso
    @Inject
    lateinit var toolbarIcon: FeatureToggles
    @Inject
    lateinit var analytics: AnalyticsEvents

    /**
     * Cache of dialog entries, filled once. Its order matches the dialog positions, so a selected
     * position indexes straight back to its AttachmentType.
     */
    private val attachmentItems = mutableListOf<Pair<AttachmentType, SingleChoiceItem>>()
    /**
     * Null when the container is empty, because getChildAt returns null for an index out of range.
     */
    private val bottomChildView get() = bottomViewContainer.getChildAt(0)
    /**
     * Lazy so requireContext is called only once the fragment is attached. The one instance is
     * rebound for both the retry state and the error state.
     */
    private val stateView by lazy { StateView(requireContext()) }
    private val topChildView get() = topViewContainer.getChildAt(0)

    private val errorLoadMessage by lazy {
        resourceUtils.getString(R.string.error_load_messages_fail)
    }
    private val checkInternetMessage by lazy {
        resourceUtils.getString(R.string.common_check_internet_connection)
    }
    private val tryAgainMessage by lazy {
        resourceUtils.getString(R.string.common_try_again)
    }

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var bottomViewContainer: FrameLayout
    private lateinit var loadingStub: View
    private lateinit var messagesList: RecyclerView
    private lateinit var title: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarLayout: CollapsingToolbarLayout
    private lateinit var toolbarSubtitle: TextView
    private lateinit var topViewContainer: FrameLayout
    /**
     * Kept so a second tap dismisses the dialog that is already showing and reuses the same
     * instance.
     */
    private var attachmentDialog: SingleChoiceDialog? = null

    private val lifecycleDelegate = PermissionRequester.createForFragment(this)

    private var isToolbarScrollEnabled = true
    /**
     * Forces the app bar elevation back to zero on every offset change. It is registered only
     * while setToolbarScrollEnabled has cleared the scroll flags.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { appBar, _ ->
        ViewCompat.setElevation(appBar, 0f)
    }

    abstract val presenter: ChatPresenter

    abstract fun onQuestionAnswered(questionId: Int, answerId: Int, messageId: Long)
    abstract fun navigateBack()

    //region Lifecycle
    override fun onAttachFragment(childFragment: Fragment) = with(childFragment) {
        // Child dialogs, including ones the fragment manager recreates, get this fragment as their
        // listener again, so selections keep reaching onItemSelected.
        super.onAttachFragment(childFragment)
        if (this is SingleChoiceDialog) {
            setListener(this@BaseChatFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the toolbar's home button is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        messagesList = view.findViewById(R.id.messages_list)
        bottomViewContainer = view.findViewById(R.id.chat_bottom_view_container)
        topViewContainer = view.findViewById(R.id.chat_top_view_container)
        chatInputPanelView = view.findViewById(R.id.chat_input_panel)
        toolbarSubtitle = view.findViewById(R.id.toolbar_subtitle)
        toolbarLayout = view.findViewById(R.id.toolbar_layout)
        appBarLayout = view.findViewById(R.id.appbar)
        loadingStub = view.findViewById<View>(R.id.loading_stub)
        title = view.findViewById<TextView>(R.id.title)

        messagesList.layoutManager = LinearLayoutManager(view.context)
        toolbarLayout.setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))
        // The adapter's callbacks route message clicks to the presenter, bot answers to the
        // subclass and scroll requests to scrollToBottom.
        messagesList.adapter = ChatMessagesAdapter(
            resourceUtils = resourceUtils,
            picasso = picasso,
            onMessageClick = { onMessageClick(view, it) },
            onChatBotAnswerSelect = { questionId, answerId, messageId -> onQuestionAnswered(questionId, answerId, messageId) },
            triggerScrollToEndListener = { scrollToBottom() }
        )
        // Scrolls to the end only when the list's bottom edge moves up. For example, bottom 1800
        // and oldBottom 1100 gives a diff of 700 and no scroll, while 1100 after 1800 gives -700
        // and a scroll.
        messagesList.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            val diff = bottom - oldBottom
            if (diff < 0) {
                scrollToBottom()
            }
        }
        // Hides the keyboard on touch down. Returning false leaves the event unconsumed, so the
        // list still scrolls.
        messagesList.setOnTouchListener { touchedView, event ->
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.hideKeyboardFromView(touchedView)
            }
            false
        }
        // With no item animator, list changes are applied instantly, without change animations
        // that could clash with the delayed smooth scroll.
        messagesList.itemAnimator = null
        messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // On every scroll state change, the first visible position is reported to the
            // presenter. Nothing is reported if the adapter or layout manager is of another type.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (recyclerView.adapter as? ChatMessagesAdapter)?.let { adapter ->
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager

                    layoutManager?.let {
                        presenter.onFirstVisibleItemChanged(layoutManager.findFirstVisibleItemPosition())
                    }
                }
            }
        })
        // Calls the imported toolbar extension, not this class's setupToolbar(title, subtitle)
        // overload.
        setupToolbar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp)
        // A missing activity is recorded as a non-fatal report and the icons stay untinted.
        val currentActivity = activity
        if (currentActivity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
        } else {
            toolbar.tintToolbarIcons(currentActivity.getToolbarIconColor())
        }
        (activity as AppCompatActivity?)?.let {
            it.supportActionBar?.apply {
                setDisplayShowTitleEnabled(false)
                setDisplayHomeAsUpEnabled(true)
            }
        }
        // The single-click wrapper keeps rapid taps from opening the dialog several times.
        chatInputPanelView.attachFileButton.setOnSingleClick {
            showAttachmentDialog()
        }
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The up/close arrow delegates to the subclass and consumes the event.
        android.R.id.home -> {
            navigateBack()
            true
        }
        else -> super.onOptionsItemSelected(item)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests insets again so the newly created hierarchy gets the window insets.
        ViewCompat.requestApplyInsets(view)
        // The attach button is made visible only when the presenter offers at least one action.
        // Otherwise it keeps its visibility from the layout.
        if (presenter.actions.isNotEmpty()) {
            chatInputPanelView.attachFileButton.setVisible(true)
        }
    }
    //endregion

    override fun showMessages(messages: List<ChatMessageViewModel>) {
        val filteredMessages = filterMessages(messages)
        // Hides the input panel while a bot answers item is shown. After filtering, such an item
        // can only be the last one.
        chatInputPanelView.setVisible(filteredMessages.none { it is ChatMessageViewModel.ChatBotAnswers })
        val list = messagesList.adapter as ChatMessagesAdapter
        // Compares the last id already in the adapter with the last id of the unfiltered incoming
        // list. For example, 10 against 11 triggers a scroll. The scroll is posted with a delay,
        // so it runs after the submitList below.
        val lastSubmittedItemId = list.currentList.lastOrNull()?.id
        val lastMessage = messages.lastOrNull()?.id
        if (lastSubmittedItemId != lastMessage) {
            scrollToBottom()
        }
        list.submitList(filteredMessages)
    }

    override fun showAttachment(file: File) {
        try {
            // The authority is the package name plus a fixed suffix, and FileProvider requires it
            // to match a provider declared by the app. Without a context the let below is skipped.
            val authority = context?.applicationContext?.packageName + ".image_sharing_file_provider"
            context?.let {
                val mediaUri = FileProvider.getUriForFile(it, authority, file)
                // The MIME type may be null if the resolver cannot tell, and the intent is still
                // sent.
                val mime = it.contentResolver.getType(mediaUri)
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    setDataAndType(mediaUri, mime)
                    // Lets the receiving viewer read the content URI without holding storage
                    // access of its own.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(intent)
            }
        } catch (e: Throwable) {
            Logger2.error(e)
            showMessage(resourceUtils.getString(R.string.common_error))
        }
    }

    fun showBottomView(view: View, needAnimation: Boolean) {
        // Does nothing when the given view is already the container's only child, so repeated
        // calls do not restart the animation.
        if (bottomChildView == view && bottomViewContainer.childCount == 1) return

        bottomViewContainer.removeAllViews()
        bottomViewContainer.addView(view)
        val currentActivity = activity
        if (currentActivity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
        } else {
            // The keyboard is hidden because the input panel is being replaced.
            KeyboardUtils.hideKeyboard(currentActivity)
        }
        if (needAnimation) {
            // Once the enter animation ends, the list scrolls to the end so the last message stays
            // visible above the new view.
            val animation = resourceUtils.loadAnimation(R.anim.enter_from_bottom).apply {
                setAnimationListener(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        scrollToBottom()
                    }
                })
            }
            view.startAnimation(animation)
        }
    }

    protected fun showInputPanel(needAnimation: Boolean) {
        // Does nothing when the input panel is already the only bottom child.
        if (bottomChildView == chatInputPanelView && bottomViewContainer.childCount == 1) return

        if (!needAnimation) {
            attachInputPanel()
            return
        }
        // The animated path starts only when a view is present in the container to animate out.
        bottomChildView?.let { currentView ->
            val animation = resourceUtils.loadAnimation(R.anim.exit_to_bottom)
            // The panel is attached only after the old view has finished sliding out, and then it
            // slides in itself.
            animation.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    attachInputPanel()
                    chatInputPanelView.startAnimation(resourceUtils.loadAnimation(R.anim.enter_from_bottom))
                }
            })
            currentView.startAnimation(animation)
        }
    }

    private fun attachInputPanel() {
        bottomViewContainer.removeAllViews()
        bottomViewContainer.addView(chatInputPanelView)
        // The send button is re-enabled each time the panel is attached.
        chatInputPanelView.sendMessageButton.isEnabled = true
    }

    protected fun setOnSendMessageClickListener(listener: (String) -> Unit) {
        chatInputPanelView.sendMessageButton.setOnSingleClick {
            // Blank or empty text is not passed to the listener, but the field is cleared in
            // either case.
            val text = chatInputPanelView.newMessageEditText.text?.toString()
            if (!text.isNullOrBlank()) {
                listener(text)
            }
            chatInputPanelView.newMessageEditText.setText(null)
        }
    }

    fun showRetryState(needAnimation: Boolean, retryCallback: () -> Unit) {
        // Binds the fixed load-failure strings to the shared state view before it is placed in the
        // bottom container.
        stateView.bind(errorLoadMessage, checkInternetMessage, tryAgainMessage, retryCallback)
        showBottomView(stateView, needAnimation)
    }

    fun showErrorState(title: String?, description: String, buttonText: String, needAnimation: Boolean, buttonClickListener: () -> Unit) {
        // Same as the retry state, but with caller-supplied texts. The title may be null.
        stateView.bind(title, description, buttonText, buttonClickListener)
        showBottomView(stateView, needAnimation)
    }

    fun showTopView(view: View, needAnimation: Boolean) {
        // Skips everything when the same view is already the only top child.
        if (topChildView == view && topViewContainer.childCount == 1) return

        // The list is pushed below the top view once its height is known
        if (topViewContainer.isLaidOut && !topViewContainer.isLayoutRequested) {
            // The top margin is the container height plus 8dp. For example, 120px plus 8dp. The
            // top padding is zeroed so the two do not add up.
            messagesList.setMargins(top = topViewContainer.height + DisplayUtils.dpToPx(8f))
            messagesList.setPadding(messagesList.paddingLeft, 0, messagesList.paddingRight, messagesList.paddingBottom)
        } else {
            // The listener removes itself on its first call, so the margin is applied once per
            // pending layout.
            topViewContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                override fun onLayoutChange(view: View, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int) {
                    view.removeOnLayoutChangeListener(this)
                    messagesList.setMargins(top = topViewContainer.height + DisplayUtils.dpToPx(8f))
                    messagesList.setPadding(messagesList.paddingLeft, 0, messagesList.paddingRight, messagesList.paddingBottom)
                }
            })
        }
        topViewContainer.removeAllViews()
        topViewContainer.addView(view)
        if (needAnimation) {
            view.startAnimation(resourceUtils.loadAnimation(R.anim.slide_enter_from_top))
        }
    }

    /**
     * With a fixed toolbar, only the plain title view is set and the subtitle is ignored.
     * Otherwise the collapsing title and subtitle are used, and a null subtitle hides its view.
     */
    fun setupToolbar(title: String, subtitle: String?, isFixedToolbar: Boolean = false) {
        if (isFixedToolbar) {
            this.title.setText(title)
        } else {
            toolbarLayout.setTitle(title)
            toolbarSubtitle.setTextOrHide(subtitle)
        }
    }

    /**
     * When the second argument is true, isVisible chooses the mode. True clears the scroll flags,
     * adds the elevation listener, hides the collapsing title and subtitle and shows the loading
     * stub, and false reverses all of that. When the second argument is false, nested scrolling is
     * turned off and the app bar is collapsed.
     */
    protected fun setToolbarScrollEnabled(isVisible: Boolean, isToolbarScrollEnabled: Boolean) {
        if (isToolbarScrollEnabled) {
            this.isToolbarScrollEnabled = isVisible
            if (isVisible) {
                setToolbarScrollFlags(false)
                appBarLayout.addOnOffsetChangedListener(appBarOffsetListener)
                toolbarLayout.setTitleEnabled(false)
                toolbarSubtitle.setVisible(false)
                loadingStub.setVisible(true)
            } else {
                setToolbarScrollFlags(true)
                appBarLayout.removeOnOffsetChangedListener(appBarOffsetListener)
                toolbarLayout.setTitleEnabled(true)
                toolbarSubtitle.setVisible(true)
                loadingStub.setVisible(false)
            }
        } else {
            messagesList.setNestedScrollingEnabled(false)
            appBarLayout.setExpanded(false)
        }
    }

    /**
     * Passes 3 when scrolling is enabled and 0, meaning no scroll flags, when it is disabled.
     */
    private fun setToolbarScrollFlags(isEnabled: Boolean) {
        val layoutParams = toolbarLayout.layoutParams as AppBarLayout.LayoutParams
        if (isEnabled) {
            layoutParams.setScrollFlags(3)
        } else {
            layoutParams.setScrollFlags(0)
        }
    }

    override fun onItemSelected(dialogTag: String?, position: Int) {
        // The chosen action runs inside the condition itself, and the if body is empty. An unknown
        // tag or an out-of-range position does nothing.
        if (dialogTag == TAG_SELECT_ATTACHMENT_DIALOG && attachmentItems.getOrNull(position)
                ?.let { (attachmentType, _) ->
                    when (attachmentType) {
                        AttachmentType.TAKE_PHOTO -> requestCameraPermission()
                        AttachmentType.CHOOSE_FROM_GALLERY -> openImagePicker()
                        AttachmentType.CHOOSE_FILE -> openFileChooser()
                    }
                } != null) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored. Gallery and file results also
        // need a context, so they are dropped if the fragment is detached.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                CAMERA_REQUEST_CODE -> presenter.handleCameraResult(data)
                GALLERY_REQUEST_CODE -> context?.let { presenter.handleGalleryResult(it, data) }
                SELECT_FILE_REQUEST_CODE -> context?.let { presenter.handleFileResult(it, data) }
            }
        }
    }

    private fun showAttachmentDialog() {
        val items = buildAttachmentItems()
        // No dialog is shown when there are no actions or no host activity.
        if (items.isNotEmpty() && activity != null) {
            DialogUtils.dismiss(attachmentDialog)
            if (attachmentDialog == null) {
                // Built once. The cached items never change after the first build, so reusing the
                // instance is consistent.
                attachmentDialog = SingleChoiceDialog.Builder().addItems(items).build()
            }
            attachmentDialog!!.show(childFragmentManager, TAG_SELECT_ATTACHMENT_DIALOG)
        }
    }

    private fun buildAttachmentItems(): List<SingleChoiceItem> {
        // Every dialog icon is tinted from this theme attribute.
        @AttrRes val iconAttr = R.attr.cm_icons_disabled
        if (presenter.actions.isEmpty()) {
            return emptyList()
        }
        // Entries are built on the first call only. Later changes to presenter.actions do not
        // rebuild them.
        if (attachmentItems.isEmpty()) {
            presenter.actions.forEach { attachment ->
                when (attachment) {
                    // IMAGE adds two entries in a fixed order. For example, actions [IMAGE, FILE]
                    // give 0 take photo, 1 gallery and 2 file.
                    Attachment.IMAGE -> {
                        attachmentItems.add(AttachmentType.TAKE_PHOTO to buildItem(
                            icon = TintAttrIcon(R.drawable.ic_photo, iconAttr),
                            title = getString(R.string.actions_take_photo)
                        ))
                        attachmentItems.add(AttachmentType.CHOOSE_FROM_GALLERY to buildItem(
                            icon = TintAttrIcon(R.drawable.ic_gallery, iconAttr),
                            title = getString(R.string.actions_choose_photo_from_gallery)
                        ))
                    }
                    Attachment.FILE -> {
                        attachmentItems.add(AttachmentType.CHOOSE_FILE to buildItem(
                            icon = TintAttrIcon(R.drawable.ic_pdf_24, iconAttr),
                            title = getString(R.string.actions_choose_file)
                        ))
                    }
                    // LOCATION adds no entry, so it never appears in the dialog.
                    Attachment.LOCATION -> {
                    }
                }
            }
        }
        return attachmentItems.map { it.second }
    }

    protected fun scrollToBottom() {
        (messagesList.adapter)?.let { adapter ->
            messagesList.postDelayed(
                {
                    if (adapter.itemCount > 0) {
                        appBarLayout.setExpanded(false)
                        messagesList.smoothScrollToPosition(adapter.itemCount - 1)
                    }
                },
                ANIMATION_DELAY
            )
        }
    }

    // Bot messages are kept only when they are the last item
    private fun filterMessages(messages: List<ChatMessageViewModel>): List<ChatMessageViewModel> {
        // The lastIndex used here is that of the unfiltered list.
        return messages.filterIndexed { index, it ->
            if (it is ChatMessageViewModel.ChatBotAnswers) {
                return@filterIndexed index == messages.lastIndex
            }
            return@filterIndexed true
        }
    }

    private fun buildItem(icon: TintAttrIcon, title: String): SingleChoiceItem {
        return SingleChoiceItemBuilder()
            .setIcon(icon)
            .setTitle(title)
            .build()
    }

    /**
     * A click hides the keyboard and passes the item to the presenter for a status change.
     */
    private fun onMessageClick(view: View, item: ChatMessageViewModel) {
        KeyboardUtils.hideKeyboardFromView(view)
        presenter.onMessageStatusChanged(item)
    }

    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            // Accepts content of any MIME type. The chooser lets the user pick the providing app.
            type = "*/*"
        }
        val chooserIntent = Intent.createChooser(intent, "Choose a file")
        startActivityForResult(chooserIntent, SELECT_FILE_REQUEST_CODE)
    }

    private fun openImagePicker() {
        // The pick intent is aimed at images in external media storage.
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }

        try {
            startActivityForResult(pickIntent, GALLERY_REQUEST_CODE)
        } catch (e: Exception) {
            // A PermissionException shows a generic error to the user, while any other exception
            // is only logged.
            when (e) {
                is PermissionException -> showMessage(resourceUtils.getString(R.string.common_error))
                else -> Logger2.error(e)
            }
        }
    }

    private fun requestCameraPermission() {
        // The callback's onComplete records a permission-shown analytics event. The result is
        // handled in the subscribe callbacks below.
        lifecycleDelegate.requestPermissionForFragment(this, Manifest.permission.CAMERA, object : PermissionCallback {
            override fun onComplete() {
                analytics.trackPermissionShown(EventSource.SUPPORT_CHAT, PermissionType.CAMERA_PERMISSION)
            }
        })
            .subscribe(
                {
                    // The camera intent is attempted for every emitted result. Only GRANTED is
                    // tracked as a positive choice.
                    if (it == PermissionResult.GRANTED) {
                        analytics.trackPermissionSelected(EventSource.SUPPORT_CHAT, PermissionType.CAMERA_PERMISSION, true)
                    }
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Launches only when some activity can handle the capture intent and the
                    // fragment still has an activity. Otherwise nothing happens.
                    if (activity?.let { act -> cameraIntent.resolveActivity(act.packageManager) } != null) {
                        try {
                            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
                        } catch (e: Exception) {
                            showMessage(resourceUtils.getString(R.string.permissions_no_camera_access))
                        }
                    }
                },
                {
                    // A permission refusal is tracked as a negative choice. A permanent refusal
                    // also offers the settings snackbar, and other errors are only logged.
                    if (it is PermissionException) {
                        analytics.trackPermissionSelected(EventSource.SUPPORT_CHAT, PermissionType.CAMERA_PERMISSION, false)
                        if (it.isPermanentlyDenied) {
                            showPermissionSnackbar(R.string.permissions_camera_required)
                        }
                    } else {
                        Logger2.error(it)
                    }
                }
            )
    }

    private fun openAppSettings(view: View) {
        appUtils.openAppSettings()
    }

    private fun showPermissionSnackbar(message: Int) {
        // No snackbar is shown when the fragment has no view. The action opens the app's system
        // settings.
        view?.let {
            Snackbar.make(it, getString(message), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.actions_open_settings)) { openAppSettings(it) }
                .setActionTextColor(ContextCompat.getColor(it.getContext(), R.color.color_snackbar_action))
                .show()
        }
    }

}
