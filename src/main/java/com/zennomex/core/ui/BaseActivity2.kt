package com.zennomex.core.ui

import androidx.fragment.app.Fragment
import app.core.mvp.SingleFragmentActivity

/**
 * A screen run by one fragment, its presenter: createPresenter gives it once, and the activity shows
 * it in its container.
 */
abstract class BaseActivity2<P : Fragment> : SingleFragmentActivity<P>() {

    abstract fun createPresenter(): P

    override fun createFragment(): P = createPresenter()

    fun getPresenter(): P = fragment

    override fun onReady() {}
}
