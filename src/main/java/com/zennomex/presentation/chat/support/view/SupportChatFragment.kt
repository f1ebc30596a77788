/*
 * Shows the support chat UI and forwards user actions to the injected SupportView presenter, which
 * drives the screen back through ChatView callbacks such as showState, showBot and setTitle. The
 * arguments from newInstance reach presenter.openSupportScreen in onCreate, right after injection.
 * The view is attached and the presenter started in onViewCreated, and detached in onDestroyView.
 * panelType and chatType hold the last applied state and bot type, so a repeated call with the
 * same value does nothing. onDestroy clears the shared support chat injector.
 */
package com.zennomex.presentation.chat.support.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.chat2.BaseChatFragment
import app.peltanix.CsatMarkPanel
import app.peltanix.TelegramBotView
import app.di.AppComponentHolder
import app.permission.PermissionRequester
import app.support.SupportView
import chat.ui.ChatBotType
import chat.ui.ChatState
import chat.ui.ChatView
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher
import com.zennomex.presentation.entity.SupportScreenNewArgs
import javax.inject.Inject

class SupportChatFragment : BaseChatFragment(), ChatView {

    companion object {
        private const val KEY_SUPPORT_CHAT_NEW_ARGS = "key_support_chat_new_args"

        fun newInstance(args: SupportScreenNewArgs): SupportChatFragment {
            return SupportChatFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_SUPPORT_CHAT_NEW_ARGS, args)
                }
            }
        }
    }

    @Inject
    override lateinit var presenter: SupportView

    /**
     * Lazy because requireContext only works once the fragment is attached; both views are built
     * on first use.
     */
    private val csatPanel: CsatMarkPanel by lazy { CsatMarkPanel(requireContext()) }
    private val telegramButton: TelegramBotView by lazy { TelegramBotView(requireContext()) }

    private val backStackHelper = PermissionRequester.createForFragment(this)

    /**
     * Starts at TEXT_INPUT_PANEL, so a first showState(TEXT_INPUT_PANEL) returns early without
     * calling showInputPanel.
     */
    private var panelType: ChatState = ChatState.TEXT_INPUT_PANEL
    private var chatType: ChatBotType? = null

    override fun navigateBack() {
        closeScreen()
    }

    override fun showState(type: ChatState) {
        if (panelType == type) return
        // Leaving the CSAT state resets its clicked and sending flags, so the panel starts clean
        // if it is shown again.
        when (panelType) {
            ChatState.CSAT -> {
                csatPanel.setCsatPanelMarkClickedState(false)
                csatPanel.setCsatSending(false)
            }
            else -> {
            }
        }

        when (type) {
            ChatState.TEXT_INPUT_PANEL -> {
                showInputPanel(true)
            }

            ChatState.CSAT -> showBottomView(csatPanel, true)
            ChatState.CHAT_UNAVAILABLE -> {
                // Unavailable chat shows only a text, with an empty action label and a no-op
                // callback.
                showErrorState(
                    null, resourceUtils.getString(R.string.chat_unavailable_text), "", true
                ) { }
            }
            ChatState.ERROR -> {
                // Retry in the error state closes the presenter instead of reloading.
                super.showRetryState(true) {
                    presenter.close()
                }
            }
        }

        // Recorded only after the new state has been applied; the early return above depends on
        // it.
        panelType = type
    }

    override fun setTitle(title: String) {
        super.setupToolbar(title, null, true)
    }

    override fun setPanelShown(isShown: Boolean) {
        super.setToolbarScrollEnabled(isShown, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Attaches the view with the saved presenter state before the result is forwarded,
        // whatever the result code is.
        presenter.attachView(this, savedPresenterState)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request 2 with RESULT_OK passes the returned URI to image preview; a result
                // without a URI is ignored.
                2 -> {
                    data?.data?.let { uri -> presenter.showImagePreview(uri) }
                }
                28 -> {
                    // A missing order id reads as the default 0, which counts as absent: for
                    // example, a result without the extra never calls openOrder.
                    data?.getLongExtra("extra_order_id", 0)?.takeIf { it != 0L }?.let { orderId ->
                        presenter.openOrder(orderId)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the presenter call below; missing arguments throw instead of
        // opening the screen.
        AppComponentHolder.getSupportChatInjector().injectSupportChatFragment(this)
        presenter.openSupportScreen(
            arguments?.getParcelable<SupportScreenNewArgs>(KEY_SUPPORT_CHAT_NEW_ARGS)
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument with key $KEY_SUPPORT_CHAT_NEW_ARGS of type ${SupportScreenNewArgs::class.java.name}"
                )
        )
    }

    override fun onDestroy() {
        AppComponentHolder.clearSupportChatInjector()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        presenter.detachView(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                closeScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.showEmptyState()
    }

    override fun onStop() {
        super.onStop()
        presenter.showErrorState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Listeners are set again on each view creation. Done sends the chosen survey with false,
        // and "problem not solved" sends null with true.
        setOnSendMessageClickListener(presenter::showMessage)

        csatPanel.csatMarkCheckedClickListener = {
            super.scrollToBottom()
        }
        csatPanel.doneButtonClickListener = { survey -> presenter.showRating(survey, false) }
        csatPanel.problemNotSolvedButtonClickListener = { presenter.showRating(null, true) }

        // The view is attached before start so that the presenter's first callbacks have a view to
        // reach.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onQuestionAnswered(questionId: Int, answerId: Int, messageId: Long) {
        presenter.sendAnswer(questionId, answerId, messageId)
    }

    override fun openUrl(url: String) {
        WebViewLauncher.openCustomTabFromFragment(this, url, "")
    }

    override fun showBot(type: ChatBotType) {
        // A repeated bot type is ignored; only TELEGRAM_CHAT_BOT adds a top view, and other types
        // are only recorded.
        if (chatType == type) {
            return
        }

        if (type == ChatBotType.TELEGRAM_CHAT_BOT) {
            telegramButton.setOnClickListener {
                presenter.showLoading()
            }

            showTopView(telegramButton, false)
        }

        chatType = type
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * Shared by the back press, the toolbar home button and navigateBack: hides loading, then
     * finishes the host activity if the fragment still has one.
     */
    fun closeScreen() {
        presenter.hideLoading()
        activity?.finish()
    }
}
