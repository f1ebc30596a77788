package com.zennomex.core.ui.mvvm

/** Marker interface for events that are meant to be handled once. */
interface SingleLiveEvent
