/*
 * Runs the support chat screen. It extends BaseChatPresenter for a ChatView, accepts screen
 * commands as a SupportView, and receives results as the callback of the ChatHelper interactor it
 * builds from the injected repository, controllers, storage and logger. openSupportScreen records
 * the source and order as @State and passes the city and order to the interactor; start and
 * detachView start and stop it. Status updates arrive in showState and set the view's panel and
 * state, and a configured Telegram bot URL both adds a bot entry in attachView and is opened by
 * showLoading.
 */
package com.zennomex.presentation.chat.support.presenter

import android.net.Uri
import android.os.Bundle
import app.core.resources.AppUtils
import base.BaseChatPresenter
import chat.ChatError
import chat.ChatStatus
import app.chat2.ChatHelper
import app.chat2.ChatView as ChatHelperCallback
import app.chat.files.ActiveOrderState
import app.chat.files.ChatFilesStorage
import app.chat.files.ChatMessagesController
import app.chat.list.MessageMapper
import chat.ui.ChatBotType
import chat.ui.ChatState
import chat.ui.ChatView
import com.zennomex.R
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.evernote.android.state.State
import app.configuration.CitySettingsInteractor
import app.inappnotification.factory.AppNotificationFactory
import javax.inject.Inject
import logging.Logger
import chat.driver2.ChatRepository
import app.support.SupportView
import tgf.feature.inappnotification.AppNotificationController
import app.core.resources.AppUtils as AppCoreUtils
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator

class SupportChatPresenterImpl @Inject constructor(
    private val uiUtils: StoreNavigator,
    private val appUtils: AppUtils,
    viewModelMapper: MessageMapper,
    private val resourceUtils: ResourceProvider,
    repository: ChatRepository,
    chatStateController: ActiveOrderState,
    chatMessagesController: ChatMessagesController,
    chatFilesStorage: ChatFilesStorage,
    logger: Logger,
    appCoreUtils: AppCoreUtils,
    appNotificationController: AppNotificationController,
    appNotificationBuilder: AppNotificationFactory,
    private val citySettingsInteractor: CitySettingsInteractor
) : BaseChatPresenter<ChatView>(
    resourceUtils,
    appCoreUtils,
    viewModelMapper,
    appNotificationController,
    appNotificationBuilder
), SupportView, ChatHelperCallback {


    @State
    lateinit var openFrom: SupportScreenNewArgs.Source2
    @State
    var orderId: Long? = null

    /**
     * Passing this as the callback routes ChatHelper's results into the show* methods below.
     */
    override val interactor = ChatHelper(this, repository, chatStateController, chatMessagesController, chatFilesStorage, logger)

    override fun close() {
        interactor.startChat()
    }

    override fun sendAnswer(questionId: Int, answerId: Int, messageId: Long) {

    }

    override fun showImagePreview(imageUri: Uri?) {
    }

    override fun showLoading() {
        // Returns without opening anything when the settings are null, the URL is null, or takeIf
        // drops an empty string.
        val url = citySettingsInteractor.getSettings()?.telegramBotUrl?.takeIf { it.isNotEmpty() } ?: return
        presenterView?.openUrl(url)
    }

    override fun hideLoading() {
    }

    override fun showRating(mark: Int?, problemNotSolved: Boolean) {

    }

    override fun showState(state: ChatStatus) {
        // Idle shows the panel. Operator hides it and shows TEXT_INPUT_PANEL. An error hides it
        // and shows CHAT_UNAVAILABLE only for that exact error, mapping every other error to the
        // generic ERROR state.
        when (state) {
            ChatStatus.IdleStatus -> {
                presenterView?.setPanelShown(true)
            }
            is ChatStatus.OperatorStatus -> {
                presenterView?.setPanelShown(false)
                presenterView?.showState(ChatState.TEXT_INPUT_PANEL)
            }
            is ChatStatus.ErrorStatus -> {
                presenterView?.setPanelShown(false)
                if (state.error == ChatError.CHAT_UNAVAILABLE) {
                    presenterView?.showState(ChatState.CHAT_UNAVAILABLE)
                } else {
                    presenterView?.showState(ChatState.ERROR)
                }
            }
        }
    }

    override fun showEmptyState() {
    }

    override fun showErrorState() {

    }

    override fun showTitle(name: String) {

    }

    override fun showMessage(message: String) {
        // Text arriving through this callback is sent to the chat through the interactor rather
        // than displayed.
        interactor.sendText(message)
    }

    override fun openOrder(orderId: Long) {

    }

    override fun attachView(view: ChatView, savedState: Bundle?) {
        super.attachView(view, savedState)
        view.setTitle(resourceUtils.getString(R.string.left_menu_support_service))
        //если настроен телеграм-бот, показываем его
        if (!citySettingsInteractor.getSettings()?.telegramBotUrl.isNullOrEmpty()) {
            // Uses the same null-or-empty test as showLoading, so the bot entry appears only when
            // showLoading has a URL to open.
            view.showBot(ChatBotType.TELEGRAM_CHAT_BOT)
        }
    }

    override fun detachView(view: ChatView) {
        super.detachView(view)
        // Stops the interactor after the base detach; start is the counterpart, so a re-attached
        // view needs start again.
        interactor.stop()
    }

    override fun start() {
        interactor.start()
    }

    override fun openSupportScreen(args: SupportScreenNewArgs) {
        // openSupportScreen has to run before state is saved, because the state saver reads the
        // lateinit openFrom and would throw on an unset value.
        openFrom = args.from
        orderId = args.orderId

        interactor.setOrder(args.cityId, args.orderId)
    }

    companion object
}
