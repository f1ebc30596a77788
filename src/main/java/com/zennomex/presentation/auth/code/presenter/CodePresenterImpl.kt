/*
 * Drives the SMS-code confirmation screen: init records an attempt for the phone and seeds the
 * resend countdown, and onStart then fills the view, listens for incoming SMS to autofill the
 * code, and resumes or ends the countdown from the stored expiry timestamp. A code of the
 * configured length goes to verifyCode, while resend and call requests go back to AuthInteractor.
 * The countdown state lives in three @State fields that the timer methods update together. init
 * must run before onStart, because currentAuthData is lateinit and read there.
 */
package com.zennomex.presentation.auth.code.presenter

import com.zennomex.R
import com.zennomex.social.data.SocialAuthDataHolder
import com.zennomex.core.util.AppScheduler
import com.zennomex.core.util.PhoneUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.util.time.format.TimeFormatter
import com.github.terrakok.cicerone.Router
import com.zennomex.core.util.prefs.AppPrefs
import com.zennomex.domain.auth.AuthData
import com.zennomex.domain.auth.AuthFailedException
import auth.AuthInteractor
import com.zennomex.utils.AppUtils
import com.zennomex.logger.Analytics
import com.zennomex.storage.login.LoginPrefs
import com.zennomex.presentation.auth.AuthBasePresenter
import com.zennomex.presentation.auth.CurrentAuthData
import com.zennomex.presentation.auth.SmsCodeSource
import com.zennomex.presentation.auth.screen.view.AuthCodeView
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.common.ui.notification.interactor.AppNotificationInteractor
import com.evernote.android.state.State
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import timber.log.Timber
import java.util.concurrent.TimeUnit

class CodePresenterImpl(
    private val authInteractor: AuthInteractor,
    private val resourceUtils: ResourceProvider,
    private val appUtils: AppUtils,
    private val router: Router,
    private val analytics: Analytics,
    private val appScheduler: AppScheduler,
    private val loginPrefs: LoginPrefs,
    private val appPrefs: AppPrefs,
    socialAuthDataHolder: SocialAuthDataHolder,
    appNotificationInteractor: AppNotificationInteractor,
    appNotificationBuilder: AppNotificationBuilder
) : AuthBasePresenter<AuthCodeView>(
    socialAuthDataHolder,
    appNotificationInteractor,
    appNotificationBuilder,
    appUtils,
    resourceUtils
), CodePresenter {

    /**
     * Expected code length, used both to ignore partial input in onCodeEntered and to pick a
     * matching token from SMS text.
     */
    private val codeLength = resourceUtils.getInteger(R.integer.auth_code_length)

    /**
     * Each subscription field starts as an already-disposed Disposable, so the dispose() calls
     * that precede every new request are harmless before the first request.
     */
    private var verifyDisposable: Disposable = Disposables.disposed()
    private var sendCodeDisposable: Disposable = Disposables.disposed()
    private var resendTimerDisposable: Disposable = Disposables.disposed()
    private var requestCallDisposable: Disposable = Disposables.disposed()
    private var smsDisposable: Disposable = Disposables.disposed()

    @State
    var phoneVerified = false

    @State
    lateinit var currentAuthData: CurrentAuthData
    private var authSession: AuthData? = null

    // Параметры повторной отправки кода
    @State
    var resendCodeStarted = false

    /**
     * Remaining seconds before resend unlocks; 0 is the value updateResendTimerText treats as
     * expired.
     */
    @State
    var secondsToResendCode: Long = 0

    /**
     * Wall-clock millis when the running countdown ends, set in onSubscribe; 0 means no countdown
     * is recorded.
     */
    @State
    var resendCodeExpireTimestamp: Long = 0

    /**
     * False only while a verifyCode request is in flight.
     */
    private var isIdle = true

    override fun onStart(smsCodeSource: SmsCodeSource?) {
        view?.run {
            setSmsRetrieverState(appPrefs.getSmsRetrieverState())
            setDescription(
                resourceUtils.getString(
                    R.string.code_screen_description_v2,
                    PhoneUtils.formatPhone(currentAuthData.phone)
                )
            )
            // Empties the input and marks it ready for editing, so a reused screen does not show a
            // stale code.
            setCodeText("", makeCodeReadyToChange = true)
            focusCodeInput()
        }
        // Запускаем поиск смс
        smsDisposable.dispose()
        // The previous SMS subscription is disposed first so repeated onStart calls do not stack
        // listeners; with a null source no SMS autofill is attempted.
        if (smsCodeSource != null) {
            smsDisposable = smsCodeSource.observeSmsMessages()
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.main())
                .subscribe(
                    { message ->
                        val digits = extractCodeDigits(message)
                        Timber.d("SMS RETRIEVER: Code digits parsed from sms: ${digits != null}")

                        // Если цифры найдены, обновляем состояние вью
                        if (digits != null) {
                            view?.run {
                                clearCodeInput()
                                // The digits are joined back into one string, e.g.
                                // ["5","8","2","1"] becomes "5821", after the old input is
                                // cleared.
                                setCodeText(digits.joinToString(""), makeCodeReadyToChange = true)
                            }
                        }
                    },
                    Timber::e
                )
            addDisposable(smsDisposable)
        }

        Timber.d(
            "Start: resendCodeStarted=$resendCodeStarted, secondsForResendCode=$secondsToResendCode" +
                ", resendCodeExpireTimestamp=$resendCodeExpireTimestamp"
        )

        // Expired countdown: stop it. Otherwise recompute seconds from the timestamp when one
        // exists. For example, a timestamp 42,500 ms ahead gives 42 seconds, since toSeconds
        // truncates. With no timestamp, the value from init (e.g. 60) starts a fresh countdown.
        val nowInMillis = System.currentTimeMillis()
        // Если на одном из предыдущих View был запущен таймер для повторной отправки кода,
        // проверяем, что он не истек и продолжаем его отображать
        if (resendCodeStarted && nowInMillis >= resendCodeExpireTimestamp) {
            stopResendTimer()
        } else {
            // Если метка времени установлена, то на одном из предыдущих view был запущен таймер
            if (resendCodeExpireTimestamp > 0) {
                val delayMillis = resendCodeExpireTimestamp - nowInMillis
                secondsToResendCode = TimeUnit.MILLISECONDS.toSeconds(delayMillis)
            }
            startResendTimer(secondsToResendCode)
        }

        // A verification that already succeeded is replayed to the new view, so it can finish the
        // flow again.
        if (phoneVerified) {
            view?.onAuthSuccess(authSession?.token)
        }
    }

    override fun init(currentAuthData: CurrentAuthData, authSession: AuthData?) {
        this.authSession = authSession
        this.currentAuthData = currentAuthData
        // При первом запуске экрана учитываем один первый запрос на подтверждение номера телефона
        loginPrefs.setAttemptsCount(currentAuthData.phone, loginPrefs.getAttemptsCount(currentAuthData.phone) + 1)
        // init counts the first request as an attempt before deriving the delay, so a first visit
        // goes from 0 to 1 and gets resendDelays[0], which is 60 seconds.
        secondsToResendCode = getResendDelaySeconds()
        resendCodeExpireTimestamp = 0L
        resendCodeStarted = false
        updateResendTimerText()
    }

    /**
     * Вычисляет доступное время для повторной отправки кода исходя из количества попыток
     * авторизации для данного номера.
     */
    private fun getResendDelaySeconds(): Long {
        val attemptsCount = loginPrefs.getAttemptsCount(currentAuthData.phone)
        // Attempt counts map to resendDelays[count-1]. A count of 0 is treated like 1, and counts
        // above the array size use the last entry. For example, 3 gives 180 seconds and 9 gives
        // 3599.
        return if (attemptsCount == 0) {
            resendDelays.first()
        } else {
            when {
                attemptsCount <= resendDelays.size -> resendDelays[attemptsCount - 1]
                else -> resendDelays.last()
            }
        }
    }

    /**
     * Back navigation is ignored while a verification request is running.
     */
    override fun onBackPressed() {
        if (isIdle) {
            router.back()
        }
    }

    override fun onChangeNumberClicked() {
        if (isIdle) {
            analytics.logEvent("code_not_received", "change_number")
            router.back()
        }
    }

    /**
     * The analytics event is logged only when a view is attached, because it sits inside
     * view?.run.
     */
    override fun onCodeNotReceivedClicked() {
        view?.run {
            showPhoneNotReceived(
                PhoneUtils.formatPhone(currentAuthData.phone),
                PhoneUtils.getPhoneMask(currentAuthData.phone)
            )
            analytics.logShown("code_not_received")
        }
    }

    override fun onCodeNotReceivedClosed() {
        analytics.logEvent("code_not_received", "close")
    }

    override fun onResendCodeClicked() {
        resendCode()
        analytics.logEvent("code_not_received", "resend_code")
    }

    /**
     * Cancels any pending send, verify or call request before asking for a call. Unlike
     * resendCode, success here neither counts an attempt nor restarts the countdown.
     */
    override fun onRequestCallClicked() {
        Timber.d("Resend code")

        analytics.logEvent("code_not_received", "request_call")

        sendCodeDisposable.dispose()
        verifyDisposable.dispose()
        requestCallDisposable.dispose()

        val phone = currentAuthData.phone
        if (phone.isBlank()) {
            showError()
            return
        }

        // doOnSubscribe hands the subscription to the base presenter's addDisposable, besides
        // keeping it in requestCallDisposable.
        requestCallDisposable = authInteractor.requestPhoneCall(phone)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.main())
            .doOnSubscribe { disposable: Disposable -> addDisposable(disposable) }
            .subscribe(
                {
                    view?.onCodeSent()
                    showCallRequestSuccess()
                },
                { error: Throwable ->
                    Timber.e(error)
                    showError()
                    if (!appUtils.isNetworkAvailable()) {
                        // With no network, stopping the timer sets the seconds to 0, which enables
                        // the resend control right away.
                        stopResendTimer()
                    }
                }
            )
    }

    /**
     * Partial input is ignored. With codeLength 4, "123" returns here and "1234" proceeds.
     */
    override fun onCodeEntered(code: String) {
        if (code.length != codeLength) {
            return
        }
        Timber.d("Code has correct length. Send code.")
        val phone = currentAuthData.phone
        if (phone.isNotBlank()) {
            verifyPhone(phone, code)
        } else {
            showError()
        }
    }

    /**
     * Shows a notification confirming the call request through the shared notification interactor.
     */
    private fun showCallRequestSuccess() {
        val notification = appNotificationBuilder.text(
            resourceUtils.getString(R.string.request_phone_call_success)
        )
        appNotificationInteractor.show(notification)
    }

    /**
     * A successful resend increments the attempt count and restarts the countdown with the delay
     * for the new count. After init's count of 1, the first resend moves to 2 (60 s) and the
     * second to 3 (180 s).
     */
    private fun resendCode() {
        Timber.d("Resend code")
        sendCodeDisposable.dispose()
        verifyDisposable.dispose()
        requestCallDisposable.dispose()

        val phone = currentAuthData.phone
        if (phone.isBlank()) {
            showError()
            return
        }
        sendCodeDisposable = authInteractor.sendPhone(phone, authSession?.sessionId)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.main())
            .doOnSubscribe { disposable: Disposable -> addDisposable(disposable) }
            .subscribe(
                {
                    loginPrefs.setAttemptsCount(
                        currentAuthData.phone,
                        loginPrefs.getAttemptsCount(currentAuthData.phone) + 1
                    )
                    startResendTimer(getResendDelaySeconds())
                    view?.onCodeSent()
                    view?.focusCodeInput()
                },
                { error: Throwable ->
                    Timber.e(error)
                    showError()
                    if (!appUtils.isNetworkAvailable()) {
                        stopResendTimer()
                    }
                }
            )
    }

    /**
     * An AuthFailedException shows its own message inline, or the invalid-code string when that
     * message is blank. Any other error clears the inline error and shows the generic error
     * instead.
     */
    private fun handleVerifyError(throwable: Throwable) {
        if (throwable is AuthFailedException) {
            val message = throwable.message.takeIf { !it.isNullOrBlank() }
                ?: resourceUtils.getString(R.string.invalid_code_v2)

            view?.setCodeError(message)
        } else {
            view?.setCodeError(null)
            showError()
        }
    }

    /**
     * interval emits 0, 1, 2… once per second, and take(secondsToResendCode) limits it to
     * initDelay ticks. With initDelay 0, take ends at once and onComplete resets the state.
     */
    private fun startResendTimer(initDelay: Long) {
        Timber.d("Start resend code timer with initDelay=$initDelay")
        resendTimerDisposable.dispose()
        secondsToResendCode = initDelay
        return Observable.interval(1000, TimeUnit.MILLISECONDS)
            .take(secondsToResendCode)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.main())
            .subscribe(
                object : Observer<Long> {

                    // Records the expiry timestamp that onStart later uses to resume. It also
                    // stores the disposable so the next start or stop can cancel this timer.
                    override fun onSubscribe(d: Disposable) {
                        secondsToResendCode = initDelay
                        resendCodeExpireTimestamp =
                            System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(initDelay)
                        resendTimerDisposable = d
                        addDisposable(resendTimerDisposable)
                        updateResendTimerText()
                        resendCodeStarted = true
                    }

                    override fun onNext(result: Long) {
                        // Tick n leaves initDelay-n-1 seconds. With 60, the first tick shows 59
                        // and tick 59 shows 0, just before completion.
                        secondsToResendCode = initDelay - result - 1
                        updateResendTimerText()
                    }

                    override fun onError(error: Throwable) {
                        Timber.e(error)
                        stopResendTimer()
                        updateResendTimerText()
                    }

                    override fun onComplete() {
                        stopResendTimer()
                        updateResendTimerText()
                    }
                }
            )
    }

    /**
     * Clears all three countdown fields, so onStart will neither resume nor treat a countdown as
     * running.
     */
    private fun stopResendTimer() {
        Timber.d("Stop resend code timer")
        resendTimerDisposable.dispose()
        resendCodeStarted = false
        secondsToResendCode = 0
        resendCodeExpireTimestamp = 0
        updateResendTimerText()
    }

    /**
     * When expired, the time text is empty and resend is enabled; otherwise the formatted seconds
     * are shown and resend stays disabled.
     */
    private fun updateResendTimerText() {
        val expired = secondsToResendCode == 0L
        val timeText = if (expired) "" else TimeFormatter.format(secondsToResendCode)
        view?.setResendEnabled(timeText, expired)
    }

    /**
     * Cancels pending send and call requests so their late results cannot interleave with
     * verification. The input is disabled until doFinally re-enables it.
     */
    private fun verifyPhone(phone: String, code: String) {
        Timber.d("Verify phone number: phone=$phone")
        sendCodeDisposable.dispose()
        verifyDisposable.dispose()
        requestCallDisposable.dispose()
        view?.run {
            setCodeError(null)
            setCodeInputEnabled(isEnabled = false)
        }
        // While a verification is in flight, back and change-number clicks are ignored;
        // doFinally clears this on success, error and cancellation.
        isIdle = false
        verifyDisposable = authInteractor.verifyCode(phone, code, authSession?.sessionId)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.main())
            .doFinally {
                isIdle = true
                // Re-enables the input on success, error and disposal alike.
                view?.setCodeInputEnabled(isEnabled = true)
            }
            .doOnComplete {
                // On completion, any inline error is cleared before the success callback runs.
                view?.run {
                    setCodeError(null)
                    setCodeInputEnabled(isEnabled = true)
                }
            }
            .subscribe(
                {
                    // Marks the phone verified so onStart can replay success. It cancels the
                    // countdown, passes the session to handleAuthResult when one exists, and
                    // resets the stored attempts for this phone.
                    phoneVerified = true
                    resendTimerDisposable.dispose()
                    analytics.setSmsCodeVerified(true)
                    authSession?.let(::handleAuthResult)
                    loginPrefs.resetAttempts(currentAuthData.phone)
                    view?.onAuthSuccess(authSession?.token)
                },
                { error: Throwable ->
                    Timber.e(error)
                    analytics.setSmsCodeVerified(false)
                    view?.run {
                        setCodeInputEnabled(isEnabled = true)
                        // Clears the rejected code so the user types a new one; handleVerifyError
                        // then sets the error to show.
                        clearCodeInput()
                        setCodeError(null)
                    }
                    handleVerifyError(error)
                }
            )
        // Logged when the request is subscribed, before any result arrives.
        analytics.logVerifyRequest()
    }

    /**
     * Пытается найти в тексте сообщения последовательность символов [codeLength] и конвертировать
     * их в массив строк с отдельными цифрами.
     */
    private fun extractCodeDigits(text: String): Array<String>? {
        // Splits only on spaces and newlines and returns the first token that has codeLength
        // characters and parses as an Int. For example, "Code 5821\nthanks" with length 4 gives
        // ["5","8","2","1"], and null when no token matches.
        text.split(' ', '\n').forEach { possibleNumber ->
            if (possibleNumber.length == codeLength && possibleNumber.toIntOrNull() != null) {
                return Array(codeLength) { i -> "${possibleNumber[i]}" }
            }
        }
        return null
    }

    companion object {
        /**
         * Resend delays in seconds, indexed by attempt count minus one: 60, 60, 180, 180, 300,
         * then 3599 for every later attempt.
         */
        private val resendDelays: Array<Long> =
            arrayOf(
                TimeUnit.MINUTES.toSeconds(1),
                TimeUnit.MINUTES.toSeconds(1),
                TimeUnit.MINUTES.toSeconds(3),
                TimeUnit.MINUTES.toSeconds(3),
                TimeUnit.MINUTES.toSeconds(5),
                TimeUnit.SECONDS.toSeconds(3599)
            )
    }
}
