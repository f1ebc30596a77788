/*
 * Declares a message-capable view that a presenter can hand subtitle text to.
 */
package io

import app.core.mvp.MessageDisplay

/**
 * Умеет показывать подзаголовок
 */
public interface SubtitleView : MessageDisplay {
	public fun setSubtitle(subtitle: String)
}
