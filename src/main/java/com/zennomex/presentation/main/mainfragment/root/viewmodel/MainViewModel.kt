/*
 * Hands its nested view models to BaseCompositeViewModel and adds no behaviour of its own.
 */
package com.zennomex.presentation.main.mainfragment.root.viewmodel

import com.zennomex.core.ui.mvvm.BaseCompositeViewModel
import app.core.ui.BaseViewModel2

class MainViewModel(
    nestedViewModels: List<BaseViewModel2<*>>
) : BaseCompositeViewModel(nestedViewModels)
