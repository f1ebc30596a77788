/*
 * Hosts the fiscal receipt screens in one activity, either a list of receipts or a single receipt.
 * The Launcher intents carry a required boolean flag that picks the mode. onCreate injects from a
 * scoped DI component and, on a fresh start only, makes the matching screen the router's root.
 * Router commands reach the fragment container through a Cicerone navigator that is set in
 * onCreate and onResumeFragments and removed in onPause. The DI component is released in
 * onDestroy.
 */
package com.zennomex.presentation.fiscalreceipt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zennomex.R
import app.core.mvp.LifecycleActivity as BaseActivity
import com.zennomex.core.util.FragmentUtils
import com.zennomex.core.util.navigation.AppRouter
import com.zennomex.di.holder.DiHolder
import com.zennomex.domain.entity.history.FiscalReceiptEntity
import com.zennomex.presentation.entity.FiscalReceiptArgs
import com.zennomex.presentation.fiscalreceipt.details.view.FiscalReceiptFragment
import com.zennomex.presentation.fiscalreceipt.list.view.ReceiptListFragment
import com.zennomex.screens.ReceiptArgsScreen
import com.zennomex.screens.ReceiptListScreen
import java.util.ArrayList
import javax.inject.Inject
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

/**
 * Основная активность просмотра чеков
 */
class FiscalReceiptActivity : BaseActivity() {

    @Inject
    lateinit var router: AppRouter

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Injection must come first because router and navigatorHolder are lateinit and are used
        // just below.
        DiHolder.fiscalReceiptComponent().inject(this)
        setContentView(R.layout.activity_common)
        // A missing flag throws IllegalArgumentException here, because getBooleanExtra's default
        // of false would otherwise silently pick the single-receipt branch.
        require(intent.hasExtra(KEY_OPEN_LIST)) { "${FiscalReceiptActivity::class.java} requires open list parameter" }
        val openList = intent.getBooleanExtra(KEY_OPEN_LIST, false)
        // The navigator is set here as well as in onResumeFragments, so the newRootScreen call
        // below already has a navigator to run on.
        navigatorHolder.setNavigator(navigator)
        // On recreation the fragment manager restores the existing screens, so a new root is set
        // only on first launch; setting it again would replace the restored screen.
        if (bundle == null) {
            when {
                openList -> {
                    // In list mode a missing receipts extra throws IllegalArgumentException
                    // instead of opening an empty list.
                    val safeValue = requireNotNull(intent.getParcelableArrayListExtra<FiscalReceiptEntity>(KEY_FISCAL_RECEIPTS)) { "${FiscalReceiptActivity::class.java} requires list of fiscal receipt urls if param open list is true" }
                    router.newRootScreen(ReceiptListScreen(safeValue))
                }
                else -> {
                    // In single-receipt mode the args extra is required in the same way.
                    val safeValue = requireNotNull(intent.getParcelableExtra<FiscalReceiptArgs>(KEY_ARGS)) { "${FiscalReceiptActivity::class.java} requires ${FiscalReceiptArgs::class.java} arguments if param open list is false" }
                    router.newRootScreen(ReceiptArgsScreen(safeValue))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DiHolder.releaseFiscalReceiptComponent()
    }

    override fun onPause() {
        // The navigator is removed before the activity leaves the foreground, so router commands
        // are not applied to a paused activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * Screens are placed into R.id.content_frame. Only a Forward from ReceiptListFragment to
     * FiscalReceiptFragment gets the custom transition; every other command or fragment pair gets
     * no extra transaction setup.
     */
    private val navigator = object : SupportAppNavigator(this, R.id.content_frame) {
        override fun setupFragmentTransaction(command: Command, fragment: Fragment?, nextFragment: Fragment?, fragmentTransaction: FragmentTransaction) {
            if (command is Forward && fragment is ReceiptListFragment && nextFragment is FiscalReceiptFragment) {
                FragmentUtils.setupTransition(fragmentTransaction)
            }
        }
    }

    companion object Launcher {

        private const val KEY_OPEN_LIST = "key_open_list"
        private const val KEY_FISCAL_RECEIPTS = "key_fiscal_receipts"
        private const val KEY_ARGS = "key_args"

        /**
         * Builds a list-mode intent; the list must be an ArrayList because
         * putParcelableArrayListExtra takes one.
         */
        fun createListIntent(context: Context, receipts: ArrayList<FiscalReceiptEntity>): Intent = Intent(context, FiscalReceiptActivity::class.java).apply {
            putExtra(KEY_OPEN_LIST, true)
            putParcelableArrayListExtra(KEY_FISCAL_RECEIPTS, receipts)
        }

        /**
         * Builds a single-receipt intent with the flag false, which is the branch onCreate
         * requires KEY_ARGS for.
         */
        fun createArgsIntent(context: Context, args: FiscalReceiptArgs): Intent = Intent(context, FiscalReceiptActivity::class.java).apply {
            putExtra(KEY_OPEN_LIST, false)
            putExtra(KEY_ARGS, args)
        }
    }
}
