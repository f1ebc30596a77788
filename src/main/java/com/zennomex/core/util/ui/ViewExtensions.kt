/*
 * Extension helpers that inflate layouts under a parent, set click listeners that ignore the
 * clicked view, and cast a view's context to a theme wrapper.
 */
package com.zennomex.core.util.ui

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * By default the parent only supplies layout params, and the new view comes back unattached.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun View.setOnClick(action: () -> Unit) = setOnClickListener { action() }

fun View.setOnClickAction(action: () -> Unit) = setOnClick(action)

/** The view's context as the theme wrapper that theme attributes are resolved from. */
fun View.themeContext(): ContextThemeWrapper = context as? ContextThemeWrapper
    ?: throw IllegalArgumentException("View ${javaClass.name} needs a themed context to resolve theme attributes")
