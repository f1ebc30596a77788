/*
 * Runtime exception whose message embeds the string form of an event.
 */
package com.zennomex.core.ui.mvvm

import com.zennomex.core.ui.mvvm.SingleLiveEvent

class UnhandledSingleLiveEventException(event: SingleLiveEvent) : RuntimeException("event: $event")
