package com.zennomex.di

import androidx.fragment.app.Fragment
import app.di3.getFragmentProviders

/** The feature dependency contracts, by class, that a fragment's nearest provider hands out (parents, activity, application). */
object ComponentResolver {
    fun resolve(fragment: Fragment): Map<Class<*>, Any> = fragment.getFragmentProviders()
}
