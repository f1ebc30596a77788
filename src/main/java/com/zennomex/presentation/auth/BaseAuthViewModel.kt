/*
 * Shared base for auth-screen view models. The first instance to initialize runs a background
 * lookup of the default phone template and the install source, stores both in companion fields
 * that every subclass can read, and then calls the onFirstAttachCompleted hook. It also turns auth
 * errors into in-app error notifications.
 */
package com.zennomex.presentation.auth

import app.torsatro.TorsaTroApplication
import app.core.price.InstallSourceResolver
import app.core.resources.ResourceProvider
import app.helpers.DeviceHelper
import app.inappnotification.factory.AppNotificationFactory
import app.phone2.PhoneTemplatesHelper
import com.zennomex.R
import com.zennomex.core.ui.mvvm.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import tgf.core.utils.phone.PhoneTemplateEntity
import tgf.feature.inappnotification.AppNotificationController

/**
 * [BaseViewModel] с настройками для методов авторизации
 */
abstract class BaseAuthViewModel<T : Any>(
  private val appNotificationController: AppNotificationController,
  private val appNotificationBuilder: AppNotificationFactory,
  protected val appUtils: DeviceHelper,
  protected val resourceUtils: ResourceProvider,
) : BaseViewModel<T>() {

  companion object {

    /**
     * This flag lives in the companion, so it is shared by every instance of every subclass. Once
     * it is set, later screens skip the startup lookup.
     */
    private var authStarted = false

    @JvmStatic
    protected var currentPhone: String? = null

    protected var phoneTemplate: PhoneTemplateEntity? = null
  }

  /** The phone template that the first auth screen found for this device (null until then). */
  protected fun getSharedPhoneTemplate(): PhoneTemplateEntity? = phoneTemplate

  protected val notificationBuilder get() = appNotificationBuilder
  protected val notificationController get() = appNotificationController

  /**
   * Runs on the main dispatcher after the lookup finishes. Only the instance that started the
   * lookup ever calls it.
   */
  open fun onFirstAttachCompleted() {

  }

  override fun onInitialize() {
    super.onInitialize()
    if (!authStarted) {
      launch(Dispatchers.Main) {

        // await suspends the main coroutine until the IO work is done, so onFirstAttachCompleted
        // sees the filled fields.
        async(Dispatchers.IO) {
          authStarted = true
          val context = TorsaTroApplication.context
          val defaultNumber = PhoneTemplatesHelper.getDefaultTemplate()
          phoneTemplate = PhoneTemplatesHelper
            .getDefaultPhoneTemplate(context, defaultNumber)
          currentPhone = InstallSourceResolver.getInstallSource(TorsaTroApplication.context)
        }.await()

        onFirstAttachCompleted()
      }
    }
  }

  /**
   * When the device is offline, the given text is ignored and the no-internet string is shown.
   * When it is online, a null or blank error such as " " falls back to error_common.
   */
  protected fun addAuthErrorNotificationV2(error: String? = null) {
    if (appUtils.isNetworkAvailable) {
      appNotificationController.showNotification(
        appNotificationBuilder.createError(title = resolveErrorMessage(error))
      )
      return
    }
    appNotificationController.showNotification(
      appNotificationBuilder.createError(title = resourceUtils.getString(R.string.error_no_internet))
    )
  }

  /** Текст ошибки или общий текст, если он пустой. */
  private fun resolveErrorMessage(errorMessage: String?): String {
    if (!errorMessage.isNullOrBlank()) {
      return errorMessage
    }
    return resourceUtils.getString(R.string.error_common)
  }
}
