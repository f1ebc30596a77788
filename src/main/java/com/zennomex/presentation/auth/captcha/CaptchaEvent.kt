package com.zennomex.presentation.auth.captcha

import app.core.ui.ViewEvent

/** События в [CaptchaViewModel]. */
sealed class CaptchaEvent : ViewEvent {

  /** Показана капча. */
  object Verified : CaptchaEvent()

  /** Пользователь находится в чёрном списке. */
  object BlackListed : CaptchaEvent()

  /** Ошибка с текстом [message]; [retryable] — можно ли повторить. */
  class Failure(val message: String, val retryable: Boolean)
    : CaptchaEvent()

  /** Закрыть диалог. */
  object Dismissed : CaptchaEvent()
}
