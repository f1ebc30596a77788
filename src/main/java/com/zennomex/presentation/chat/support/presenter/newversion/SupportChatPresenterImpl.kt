/*
 * Drives a support chat screen: it keeps a local list of chat messages, polls the ticket's chat
 * and redraws the view from each result, and sends text, images, bot answers, order actions and
 * CSAT ratings for the current ticket. Polling runs through one replaceable subscription, and
 * every send stops it when subscribed and restarts it with a 1000 ms delay once the request ends,
 * so poll results pause while a request runs. When no ticketId is known, the first poll creates a
 * ticket; sends made before that put the panel into the ERROR state. A failed client message is
 * kept as pendingMessage and merged back into every polled list, and tapping it resends it. The
 * four @State fields are the values written to and read from the saved Bundle.
 */
package com.zennomex.presentation.chat.support.presenter.newversion

import android.net.Uri
import android.os.Bundle
import com.zennomex.R
import com.zennomex.core.ui.BasePresenter
import utils.DialogUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.util.rx.subscribeSafely
import app.image.ImageLoader
import com.zennomex.domain.entity.CallDriverAction
import com.zennomex.domain.entity.chat.ChatBotAction
import com.zennomex.domain.entity.chat.ChatEntity
import com.zennomex.domain.entity.chat.ChatMessageAuthor
import com.zennomex.domain.entity.chat.ChatMessageEntity
import com.zennomex.domain.entity.chat.ChatMessageEntity.Data
import com.zennomex.domain.entity.chat.ChatMessageEntity.Status
import com.zennomex.domain.entity.chat.ChatMessageEntity.Type
import com.zennomex.domain.entity.chat.ChatStatus
import com.zennomex.interactor.chat.ChatInteractor
import com.zennomex.interactor.drivers.DriversInteractor
import com.zennomex.interactor.tickets.TicketsInteractor
import com.zennomex.presentation.chat.support.view.newversion.ChatPanelState
import com.zennomex.presentation.chat.support.view.newversion.SupportChatView
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.utils.AppUtils
import app.chat.list.ChatMessageViewModel
import com.zennomex.viewmodel.chat.ChatViewModelMapper
import com.evernote.android.state.State
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

class SupportChatPresenterImpl(
    private val chatInteractor: ChatInteractor,
    private val ticketsInteractor: TicketsInteractor,
    private val driversInteractor: DriversInteractor,
    private val uiUtils: DialogUtils,
    private val appUtils: AppUtils,
    private val viewModelMapper: ChatViewModelMapper,
    private val resourceUtils: ResourceProvider
) : BasePresenter<SupportChatView>(), SupportChatPresenter {

    @JvmField
    @State
    var openFrom: SupportScreenNewArgs.OpenFrom? = null

    @State
    var orderId: String? = null

    /**
     * This may be written off the main thread when obtainTicketId stores a newly created ticket,
     * and each send reads it on the main thread. Callers copy it into a local val before the null
     * check, so it cannot change between the check and its use.
     */
    @Volatile
    @State
    var ticketId: String? = null

    @State
    var ticketTitle: String? = null

    /**
     * This starts out disposed, so calling unsubscribe() before subscribeToUpdates() only disposes
     * an object that is already disposed.
     */
    private var ticketsSubscription: Disposable = Disposables.disposed()

    /**
     * This holds at most one poll. startPolling disposes the previous poll before replacing it,
     * and stopPolling disposes it without replacing it.
     */
    private var pollingSubscription: Disposable? = null

    /**
     * applyChatState replaces this list whole on each poll result, and the send methods append to
     * it. Lookups by id in onBotAnswerSelected and onMessageTapped search only this list.
     */
    private var messages: MutableList<ChatMessageEntity> = ArrayList()
    /**
     * This is the last client message that failed to send. applyChatState re-adds it to each
     * polled list, and any later text or image send that succeeds clears it.
     */
    private var pendingMessage: ChatMessageEntity? = null

    override fun onViewAttached(view: SupportChatView, savedInstanceState: Bundle?) {
        super.onViewAttached(view, savedInstanceState)

        // Falls back to the localized new-ticket title when no title came through applyArgs or the
        // restored state.
        view.setTitle(ticketTitle ?: resourceUtils.getString(R.string.new_support_ticket))
    }

    override fun onViewStopped() {
        view?.hideKeyboard()
    }

    override fun onViewResumed() {
        // Shows the loading state and polls with no delay. applyChatState or the poll's error
        // handler turns loading off again.
        view?.setLoading(true)
        startPolling(0)
    }

    override fun applyArgs(args: SupportScreenNewArgs) {
        ticketId = args.ticketId
        openFrom = args.openFrom
        orderId = args.orderId
        ticketTitle = args.ticketTitle
    }

    override fun sendImage(imageUri: Uri) {
        sendImageMessage(imageUri.toString(), null)
    }

    override fun subscribeToUpdates() {
        // Emissions are ignored here and errors are only logged. The subscription is kept apart
        // from addDisposable, so unsubscribe() can end it on its own.
        ticketsSubscription = ticketsInteractor.observeTicketUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafely({ }, Timber::e)
    }

    override fun sendCsatRating(csatRating: Int?, isResolved: Boolean) {
        // Null here means no ticket is known yet, because only applyArgs, the restored state or a
        // first poll set it.
        val ticketId = ticketId
        if (ticketId == null) {
            view?.setPanelState(ChatPanelState.ERROR)
            return
        }

        addDisposable(
            chatInteractor.sendCsat(ticketId, csatRating, isResolved)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The poll pauses before the request and restarts a second later in doFinally,
                    // on success or failure. This keeps a poll from redrawing the panel while the
                    // rating is being sent.
                    stopPolling()
                    view?.setCsatLoading(true)
                }
                .doFinally {
                    startPolling(1000)
                }
                .subscribe(
                    {
                        view?.setCsatLoading(false)
                        // Only the success path switches the panel back to text input. On failure,
                        // the panel stays as it is until the next poll sets it.
                        view?.setPanelState(ChatPanelState.TEXT_INPUT_PANEL)
                    },
                    {
                        Timber.e(it)
                        view?.setCsatLoading(false)
                    }
                )
        )
    }

    override fun onBotAnswerSelected(questionId: Int, forkId: Int, messageId: String) {
        // Only messages in the current list are searched. A missing id or a non-bot message ends
        // the call without any effect.
        val message = messages.firstOrNull { it.id == messageId }
        val chatBotData = message?.messageData as? ChatMessageEntity.Data.ChatBot ?: return
        // Takes the first tree in answersTree whose findAnswerById(forkId) is non-null, so if
        // several trees hold that fork, the earliest one wins.
        val answer = chatBotData.answersTree
            .asSequence()
            .mapNotNull { it.findAnswerById(forkId) }
            .firstOrNull()

        answer?.let {
            // CHOOSE_RIDE opens the ride chooser instead of sending anything, NONE sends the
            // answer, and any other action is ignored.
            when (it.action) {
                ChatBotAction.CHOOSE_RIDE -> view?.showRideChooser()
                ChatBotAction.NONE -> sendBotAnswer(questionId, forkId)
                else -> Unit
            }
        }
    }

    override fun sendMessage(message: String) {
        // A null owner makes sendTextMessage build a new message entity.
        sendTextMessage(message, null)
    }

    override fun requestOrderAction(orderId: String) {
        val ticketId = ticketId
        if (ticketId == null) {
            view?.setPanelState(ChatPanelState.ERROR)
            return
        }

        addDisposable(
            chatInteractor.requestOrderAction(ticketId, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { stopPolling() }
                .doFinally { startPolling(1000) }
                .subscribe(
                    { },
                    {
                        Timber.e(it)
                        // The failure text is formatted with the device info from appUtils.
                        view?.showMessage(resourceUtils.getString(R.string.fail_request, appUtils.deviceInfo))
                    }
                )
        )
    }

    override fun start() {
        view?.setLoading(true)
        startPolling(0)

        appUtils.tabIndex = 3
    }

    override fun unsubscribe() {
        ticketsSubscription.dispose()
    }

    override fun onMessageTapped(message: ChatMessageViewModel) {
        val tappedMessage = messages.firstOrNull { it.id == message.id }

        // A NOT_SENT message is removed and the list redrawn before resending. findOwnMessage can
        // still return the same entity through pendingMessage when it is the last failed message;
        // otherwise a new entity is built for the resend.
        if (tappedMessage != null && tappedMessage.status == ChatMessageEntity.Status.NOT_SENT) {
            messages.remove(tappedMessage)

            view?.setMessages(messages.mapNotNull { viewModelMapper.map(it) })

            when (val data = tappedMessage.messageData) {
                is ChatMessageEntity.Data.Text -> sendTextMessage(data.text, message.id)
                is ChatMessageEntity.Data.Image -> sendImageMessage(data.imageUrl, tappedMessage.id)
            }
        }

        // This check runs for every tapped message. NOT_SENT text and image messages match none of
        // its branches, and an unknown id gives null, so nothing happens.
        val messageData = tappedMessage?.messageData
        when (messageData) {
            is ChatMessageEntity.Data.DriverCall -> if (messageData.isAvailable) {
                callDriver(messageData.orderId)
            }
            is ChatMessageEntity.Data.PhoneCall -> if (messageData.isAvailable) {
                dialPhone(messageData.phone)
            }
            is ChatMessageEntity.Data.Receipt -> view?.showReceipt(
                messageData.title,
                messageData.urlHtml,
                messageData.urlPdf
            )
            is ChatMessageEntity.Data.Link -> view?.openLink(messageData.linkUrl, messageData.title)
            is ChatMessageEntity.Data.Faq -> view?.showFaq()
        }
    }

    override fun onRetryClicked() {
        view?.hideRetryButton()
    }

    /**
     * Searches the visible list first and then pendingMessage, so a resend reuses the failed
     * entity and its id rather than building a new one.
     */
    private fun findOwnMessage(owner: String?): ChatMessageEntity? =
        messages.firstOrNull { it.id == owner } ?: pendingMessage?.takeIf { it.id == owner }

    private fun sendImageMessage(imageUrl: String, owner: String?) {
        // Input is disabled before the ticket check, which is why the early return below has to
        // re-enable it.
        view?.setInputEnabled(false)

        val message = findOwnMessage(owner) ?: ChatMessageEntity(
            type = Type.CLIENT,
            date = Date(),
            messageData = Data.Image(imageUrl),
            status = Status.SENDING,
            author = ChatMessageAuthor()
        )

        val ticketId = ticketId
        // This early return re-enables input itself, since the doFinally that re-enables it is never
        // subscribed.
        if (ticketId == null) {
            view?.setInputEnabled(true)
            view?.setPanelState(ChatPanelState.ERROR)
            return
        }

        addDisposable(
            Single.fromCallable {
                // A null bitmap becomes an IOException, so it reaches the error branch and marks
                // the message NOT_SENT like any other failure. A loaded bitmap is Base64-encoded
                // and sent under message.id.
                uiUtils.loadBitmap(Uri.parse(imageUrl), 500)
                    ?: throw IOException("Fail to read image from Uri")
            }
                .flatMapCompletable { chatInteractor.sendImage(ticketId, message.id, ImageLoader.encodeToBase64(it)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    stopPolling()

                    // Resetting the status matters on a resend, where the reused entity still says
                    // NOT_SENT.
                    message.status = Status.SENDING
                    // Dropping every NOT_SENT entry keeps a resent message from showing twice.
                    // pendingMessage still holds the failed entity until a send succeeds.
                    messages.removeAll { it.status == Status.NOT_SENT }
                    messages.add(message)

                    view?.apply {
                        setInputEnabled(false)
                        setMessages(messages.mapNotNull { viewModelMapper.map(it) })
                    }
                }
                .doFinally {
                    // doFinally runs after the subscribe callbacks, so this redraw shows the SENT
                    // or NOT_SENT status just set there.
                    view?.setInputEnabled(true)
                    view?.setMessages(messages.mapNotNull { viewModelMapper.map(it) })

                    startPolling(1000)
                }
                .subscribe(
                    {
                        message.status = Status.SENT
                        pendingMessage = null
                    },
                    {
                        Timber.e(it)
                        message.status = Status.NOT_SENT
                        pendingMessage = message
                        view?.showMessage(resourceUtils.getString(R.string.fail_send_image, appUtils.deviceInfo))
                    }
                )
        )
    }

    private fun sendTextMessage(message: String, owner: String?) {
        // Whitespace-only text is dropped before any view change. The text that is sent is the
        // untrimmed string.
        if (message.trim().isEmpty()) {
            return
        }

        val textMessage = findOwnMessage(owner) ?: ChatMessageEntity(
            type = Type.CLIENT,
            date = Date(),
            messageData = Data.Text(message),
            status = Status.SENDING,
            author = ChatMessageAuthor()
        )

        val ticketId = ticketId
        // Unlike sendImageMessage, this method does not touch input before this check, so nothing
        // needs re-enabling on this return.
        if (ticketId == null) {
            view?.setPanelState(ChatPanelState.ERROR)
            return
        }

        addDisposable(
            chatInteractor.sendTextMessage(ticketId, textMessage.id, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    stopPolling()

                    // As in sendImageMessage, the reset matters when a failed entity is reused for
                    // a resend.
                    textMessage.status = Status.SENDING
                    messages.removeAll { it.status == Status.NOT_SENT }
                    messages.add(textMessage)

                    view?.apply {
                        setInputEnabled(false)
                        setMessages(messages.mapNotNull { viewModelMapper.map(it) })
                    }
                }
                .doFinally {
                    view?.setInputEnabled(true)
                    view?.setMessages(messages.mapNotNull { viewModelMapper.map(it) })

                    startPolling(1000)
                }
                .subscribe(
                    {
                        textMessage.status = Status.SENT
                        pendingMessage = null
                    },
                    {
                        Timber.e(it)
                        textMessage.status = Status.NOT_SENT
                        pendingMessage = textMessage
                        view?.showMessage(resourceUtils.getString(R.string.fail_send_comment, appUtils.deviceInfo))
                    }
                )
        )
    }

    private fun sendBotAnswer(questionId: Int, forkId: Int) {
        val ticketId = ticketId
        if (ticketId == null) {
            view?.setPanelState(ChatPanelState.ERROR)
            return
        }

        addDisposable(
            chatInteractor.sendBotAnswer(ticketId, questionId, forkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { stopPolling() }
                .doFinally { startPolling(1000) }
                .subscribe(
                    { },
                    {
                        Timber.e(it)
                        view?.showMessage(resourceUtils.getString(R.string.fail_send_comment, appUtils.deviceInfo))
                    }
                )
        )
    }

    private fun startPolling(delay: Long) {
        // Disposing first keeps a single poll alive, so a send's restart replaces any running poll
        // instead of adding a second one. For example, startPolling(1000) waits one second,
        // resolves the ticket id, then applies each chat that the getChat stream emits.
        pollingSubscription?.dispose()
        pollingSubscription = Single.timer(delay, TimeUnit.MILLISECONDS)
            .flatMap { obtainTicketId() }
            .flatMapObservable { chatInteractor.getChat(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    applyChatState(it)
                },
                {
                    // After a failure, polling stays stopped until start, onViewResumed or a send
                    // calls startPolling again.
                    Timber.e(it)
                    view?.apply {
                        setLoading(false)
                        setPanelState(ChatPanelState.ERROR)
                    }
                }
            )
            .also(::addDisposable)
    }

    private fun applyChatState(chat: ChatEntity) {
        // Statuses other than these three leave the panel as it was.
        when (chat.status) {
            ChatStatus.OPEN -> view?.setPanelState(ChatPanelState.TEXT_INPUT_PANEL)
            ChatStatus.PENDING_CSAT -> view?.setPanelState(ChatPanelState.CSAT)
            ChatStatus.CLOSED -> view?.setPanelState(ChatPanelState.CHAT_CLOSED)
            else -> Unit
        }

        // The copy drops SYSTEM_CLOSE entries and then becomes the new list. Client messages kept
        // only locally therefore disappear on each poll unless they are pendingMessage.
        with(chat.chatMessages.toMutableList()) {
            removeAll { it.type == Type.SYSTEM_CLOSE }

            pendingMessage?.let {
                // contains relies on the entity's equals, so the pending message is added only
                // when no equal entry came back in the polled chat.
                if (!contains(it)) add(it)
            }

            messages = this
        }

        view?.apply {
            setLoading(false)
            setMessages(messages.mapNotNull { viewModelMapper.map(it) })
        }
    }

    private fun obtainTicketId(): Single<String> {
        // A known id is wrapped as it is. Otherwise a ticket is created for orderId and stored, so
        // later polls and sends use it instead of creating another.
        ticketId?.let { return Single.fromCallable { it } }

        return ticketsInteractor.createTicket(orderId).doOnSuccess { ticketId = it }
    }

    private fun stopPolling() {
        pollingSubscription?.dispose()
    }

    private fun callDriver(orderId: String) {
        addDisposable(
            driversInteractor.callDriver(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn {
                    // Every failure is turned into ProcessError, so the subscriber needs no error
                    // handler and the user sees the driver-phone alert.
                    Timber.e(it)
                    CallDriverAction.ProcessError
                }
                .subscribe {
                    when (it) {
                        is CallDriverAction.OpenDialer -> dialPhone(it.phone)
                        is CallDriverAction.ShowMessage -> view?.showMessage(it.message)
                        is CallDriverAction.ProcessError -> view?.showMessage(
                            resourceUtils.getString(R.string.alert_driver_phone_number)
                        )
                    }
                }
        )
    }

    private fun dialPhone(phone: String) {
        appUtils.openDialer(phone)
    }
}
