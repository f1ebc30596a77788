/*
 * Base type for messages that subclasses make parcelable by implementing Parcelable themselves.
 */
package com.zennomex.core.webviewdialog

import android.os.Parcelable

abstract class Message : Parcelable
