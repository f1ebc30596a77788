/*
 * Base Moxy presenter for auth screens. It turns errors into in-app notifications and, on the
 * first view attach, prefetches a phone template and an auth token into companion storage shared
 * by every subclass instance. The loading runs on the IO dispatcher inside presenterScope.
 * onAuthDataReady is called on Main once both values are stored, so subclasses should read
 * getPhoneTemplate and getCachedAuthToken from that hook. The authInProgress flag in the companion
 * means only the first attach across all instances starts the load.
 */
package com.zennomex.presentation.auth

import application.App

import authview.AuthView

import com.zennomex.R
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity

import com.zennomex.utils.AppUtils

import io.AuthTokenLoader

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import moxy.MvpPresenter
import moxy.presenterScope

import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import notificationinteractor.AppNotificationInteractor
import notificationlistener.AppNotificationListener

import phonetemplate.PhoneTemplateLoader

import tgf.core.utils.phone.PhoneTemplateEntity

import app.core.resources.ResourceProvider

open class BaseAuthPresenter<T : AuthView> : MvpPresenter<T>(), AppNotificationListener {
    @Inject
    lateinit var appNotificationInteractor: AppNotificationInteractor
    @Inject
    lateinit var appNotificationBuilder: AppNotificationBuilder
    @Inject
    lateinit var appUtils: AppUtils
    @Inject
    lateinit var resourceUtils: ResourceProvider

    override fun showAppNotification(notification: AppNotificationEntity) {
        appNotificationInteractor.addNotification(notification)
    }

    /**
     * With error details enabled, the caller's message is shown, falling back to auth_error_common
     * when it is null or blank. With details disabled, auth_error_common_v2 is shown whatever was
     * passed in.
     */
    protected fun addAuthErrorNotificationV2(errorMessage: String? = null) {
        if (appUtils.isErrorDetailsEnabled()) {
            appNotificationInteractor.addNotification(
                appNotificationBuilder.buildNotification(
                    resolveErrorMessage(errorMessage)
                )
            )
        } else {
            appNotificationInteractor.addNotification(
                appNotificationBuilder.buildNotification(
                    resourceUtils.getString(R.string.auth_error_common_v2)
                )
            )
        }
    }

    private fun resolveErrorMessage(errorMessage: String?): String {
        return when {
            // A message made only of whitespace, such as "  ", is treated as missing.
            errorMessage == null || errorMessage.isBlank() -> {
                resourceUtils.getString(R.string.auth_error_common)
            }
            else -> errorMessage
        }
    }

    // region /*---------------- APP DATA PREFETCHING ----------------- */*\

    companion object {

        /**
         * Set once and not cleared anywhere in this class, so later presenters skip the prefetch
         * and rely on the values already stored.
         */
        private var authInProgress = false

        private var cachedAuthToken: String? = null

        private var phoneTemplate: PhoneTemplateEntity? = null

        @JvmStatic
        protected fun getCachedAuthToken(): String? {
            return cachedAuthToken
        }

        @JvmStatic
        protected fun getPhoneTemplate(): PhoneTemplateEntity? {
            return phoneTemplate
        }

        @JvmStatic
        protected fun setCachedAuthToken(token: String?) {
            cachedAuthToken = token
        }

        @JvmStatic
        protected fun setPhoneTemplate(phoneTemplate: PhoneTemplateEntity?) {
            this.phoneTemplate = phoneTemplate
        }
    }

    open fun onAuthDataReady() = Unit

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!authInProgress) {
            authInProgress = true
            presenterScope.launch(Dispatchers.Main) {
                // Both loads run one after the other in a single IO coroutine; the template is
                // stored before the token load begins.
                val deferred = presenterScope.async(Dispatchers.IO) {
                    val phoneTemplate = PhoneTemplateLoader.loadTemplate(
                        app = App.getAppContext(),
                        phoneTemplateEntity = PhoneTemplateLoader.getDefaultTemplate()
                    )
                    setPhoneTemplate(phoneTemplate)

                    val authToken = AuthTokenLoader.loadToken(
                        app = App.getAppContext()
                    )
                    setCachedAuthToken(authToken)
                }
                deferred.await()
                // Runs on Main only after both values are stored. If either load throws, await
                // rethrows the error and this hook is not reached.
                onAuthDataReady()
            }
        }
    }

    // endregion /*---------------- APP DATA PREFETCHING ----------------- */*/
}
