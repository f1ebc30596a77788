/*
 * Shows the chat with a driver for one order, reading DriverChatArgs from the fragment arguments
 * and handing them to an injected DriverChatPresenter. The lifecycle drives the presenter in a
 * fixed order: onCreate injects and initializes it, onViewCreated wires the send button, attaches
 * the view and starts it, onStart and onStop map to resume and pause, onDestroyView detaches, and
 * onDestroy releases the injector. The presenter talks back through the view callbacks, each
 * mapped onto a BaseChatFragment helper.
 */
package com.zennomex.presentation.chat.driver.view

import android.os.Bundle
import android.view.View
import app.chat2.BaseChatFragment
import com.zennomex.presentation.entity.DriverChatArgs
import app.garlalia.presenter.DriverChatPresenter
import driver2.DriverInfoListener as DriverChatView
import app.di.AppComponentHolder
import javax.inject.Inject
import utils.withArgs

class DriverChatFragment : BaseChatFragment(), DriverChatView {

    @Inject
    override lateinit var presenter: DriverChatPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before presenter.init below, because reading the lateinit
        // presenter before then throws.
        AppComponentHolder.getDriverChatInjector().injectDriverChatFragment(this)
        setHasOptionsMenu(true)

        // A fragment built without newInstance has nothing under this key and fails here, with a
        // message naming the key and the expected type.
        val driverChatArgs = arguments?.getParcelable<DriverChatArgs>(DRIVER_CHAT_ARGS)
            ?: throw IllegalArgumentException(
                "${javaClass.name} requires argument with key $DRIVER_CHAT_ARGS of type ${DriverChatArgs::class.java.name}"
            )
        presenter.init(driverChatArgs)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        setOnSendMessageClickListener { sendTextMessage(it) }

        // The view is attached before start so the presenter has somewhere to render;
        // savedPresenterState comes from the base fragment.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun navigateBack() = goBack()

    private fun sendTextMessage(text: String) = presenter.sendMessage(text)

    override fun onStart() {
        super.onStart()
        presenter.onResume()
    }

    override fun onStop() {
        super.onStop()
        presenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView(this)
    }

    override fun onDestroy() {
        // Paired with getDriverChatInjector in onCreate, so the injector is released along with
        // this fragment.
        AppComponentHolder.clearDriverChatInjector()
        super.onDestroy()
    }

    override fun setLoading(isLoading: Boolean) {
        // The loading flag goes in as the first argument, and the second is always true.
        setToolbarScrollEnabled(isLoading, true)
    }

    override fun clearDriver() {
        showRetryState(false, presenter::retryMessageLoading)
    }

    override fun setDriverInfo(driverName: String, driverInfoString: String) {
        setupToolbar(driverName, driverInfoString)
    }

    override fun reset() {
        showInputPanel(false)
    }

    override fun onQuestionAnswered(
        questionId: Int,
        answerId: Int,
        messageId: Long
    ) {
        //do nothing
    }

    /**
     * The presenter writes its own state into the same bundle the fragment saves.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    fun goBack() {
        appUtils.finishActivity(activity)
    }

    companion object {
        /**
         * The only builder shown that stores the args under DRIVER_CHAT_ARGS, the key onCreate
         * requires.
         */
        fun newInstance(args: DriverChatArgs): DriverChatFragment = DriverChatFragment().withArgs {
            putArgs(args, this)
        }

        private const val DRIVER_CHAT_ARGS = "key_driver_chat_args"

        private fun putArgs(args: DriverChatArgs, bundle: Bundle) {
            bundle.putParcelable(DRIVER_CHAT_ARGS, args)
        }
    }
}
