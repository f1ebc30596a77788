package com.zennomex.core.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
import kotlin.experimental.ExperimentalTypeInference

/**
 * The fragment's view model, kept in its ViewModelStore and made once, on first use, by the injected
 * provider. The lambda gives the provider itself or the view model it makes.
 */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@JvmName("viewModelFromProviderHolder")
inline fun <reified VM : ViewModel> Fragment.viewModelFromProvider(noinline provider: () -> Provider<out VM>): Lazy<VM> =
    viewModelFromProvider { provider().get() }

@JvmName("viewModelFromProviderInstance")
inline fun <reified VM : ViewModel> Fragment.viewModelFromProvider(noinline create: () -> VM): Lazy<VM> =
    viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return create() as T
            }
        }
    }
