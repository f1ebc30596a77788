/*
 * Shows the about screen, with a version text, an action button and a list of items, driven by an
 * injected AboutPresenter through the AboutView callbacks. Dependencies are injected in onCreate
 * and views are bound in onCreateView. The presenter is attached and started in onViewCreated and
 * detached in onDestroyView, so its callbacks should touch views only between those points.
 * renderState swaps visibility between the item list and a shared loading/error container, and
 * every click is forwarded to the presenter.
 */
package com.zennomex.feature.about.presentation

import about.AboutAdapter
import about.AboutPresenter
import about.AboutView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.analytics.presentation.AnalyticSettingsActivity
import com.zennomex.core.customtabs.WebViewLauncher
import com.zennomex.designsystem.appbar.SimpleAppBarComponent
import com.zennomex.designsystem.button.ButtonComponent
import app.about.di.AboutComponentHolder
import app.about.di.AboutDependencies
import app.wiring2.AboutBottomSheet as ErrorDialog
import app.di3.getFragmentProviders
import javax.inject.Inject
import app.core.mvp.BaseFragment
import app.core.mvp.CurtainIds
import res.R
import app.core.resources.ResourceProvider
import strings.StringRes
import app.core.view.setVisibleState

class AboutFragment : BaseFragment(), AboutView {

    @Inject
    lateinit var presenter: AboutPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var appBarComponent: SimpleAppBarComponent
    private lateinit var versionText: TextView
    private lateinit var actionButton: ButtonComponent
    private lateinit var aboutItemsList: RecyclerView
    private lateinit var aboutItemAdapter: AboutAdapter
    private lateinit var errorOrLoadingContainer: View
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var loadingFailText: TextView
    private lateinit var retryButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment is not offered menu events, so the home check in
        // onOptionsItemSelected would never run.
        setHasOptionsMenu(true)
        // Injection has to come before the next line, since the adapter reads resourceUtils and an
        // unset lateinit would throw.
        AboutComponentHolder.getComponent(getFragmentProviders()[AboutDependencies::class.java] as AboutDependencies).injectAboutFragment(this)
        // Built once per fragment instance rather than per view, so the same adapter is reattached
        // each time onCreateView runs; it reports clicks by list position.
        aboutItemAdapter = AboutAdapter(resourceUtils, ::onAboutItemClick)
    }

    private fun onAboutItemClick(position: Int) {
        presenter.onItemClicked(position)
    }

    /**
     * Binds every lateinit view here, before onViewCreated starts the presenter, whose callbacks
     * touch these fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_about, container, false).apply {
            appBarComponent = findViewById(R.id.simpleAppBarComponent)
            // Both casts throw ClassCastException if the host activity is not an
            // AppCompatActivity.
            appBarComponent.attachToActivity(activity as AppCompatActivity)
            (activity as AppCompatActivity).supportActionBar?.title = null
            versionText = findViewById(R.id.txtApplicationVersionAndClientIdText)
            actionButton = findViewById<ButtonComponent>(R.id.aboutActionButton).apply {
                setOnClickListener(::onActionButtonClick)
            }
            aboutItemsList = findViewById(R.id.listAboutItems)
            aboutItemsList.layoutManager = LinearLayoutManager(context)
            aboutItemsList.adapter = aboutItemAdapter

            errorOrLoadingContainer = findViewById(R.id.aboutErrorContainer)
            // These ids come from CurtainIds rather than this feature's R, yet are looked up
            // inside fragment_about, so that layout must contain them.
            loadingProgressBar = findViewById(CurtainIds.loadingProgressBar)
            loadingFailText = findViewById(CurtainIds.loadingFailText)
            retryButton = findViewById<TextView>(CurtainIds.retryButton).apply {
                setOnClickListener(::onRetryClick)
            }
            findViewById<View>(R.id.tvAboutSubscribeToOurChats).setOnClickListener(::onSecondaryButtonClick)
        }

    /**
     * Detaching before super lets the presenter drop its reference while the views are still
     * valid.
     */
    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun renderState(state: AboutState) {
        // Content hides the container and shows the list, passing the items to the adapter; the
        // other branches hide the list and show the container, differing only in which of its
        // three children are visible.
        when (state) {
            is AboutState.Content -> {
                errorOrLoadingContainer.setVisibleState(false)
                aboutItemsList.setVisibleState(true)
                aboutItemAdapter.addItems(state.aboutItems)
            }
            AboutState.Loading -> {
                loadingFailText.setVisibleState(true)
                retryButton.setVisibleState(true)
                loadingProgressBar.setVisibleState(false)
                errorOrLoadingContainer.setVisibleState(true)
                aboutItemsList.setVisibleState(false)
            }
            AboutState.Error -> {
                loadingFailText.setVisibleState(false)
                retryButton.setVisibleState(false)
                loadingProgressBar.setVisibleState(true)
                errorOrLoadingContainer.setVisibleState(true)
                aboutItemsList.setVisibleState(false)
            }
        }
    }

    override fun openUrl(url: String, title: String) {
        WebViewLauncher.openCustomTabFromFragment(this, url, title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes the whole host activity instead of popping a back stack entry.
        if (item.itemId == android.R.id.home) {
            activity?.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach must precede start so the presenter has a view to render into.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun showText(text: String) {
        versionText.text = text
    }

    override fun showEmpty() {
        actionButton.setTitle(resourceUtils.getString(StringRes.about_text))
    }

    override fun showLoading() {
        // A new sheet is created and shown on each call, tagged with its className.
        ErrorDialog.create().show(childFragmentManager, ErrorDialog.className)
    }

    override fun hideLoading() {
        actionButton.setTitle(resourceUtils.getString(StringRes.about_send_feedback))
    }

    override fun showError() {
        // context is null once the fragment is detached, and then nothing is started.
        context?.also {
            startActivity(AnalyticSettingsActivity.createIntent(it))
        }
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    private fun onActionButtonClick(view: View) {
        presenter.onRetryClicked()
    }

    private fun onSecondaryButtonClick(view: View) {
        presenter.onCloseClicked()
    }

    private fun onRetryClick(view: View) {
        presenter.onBackPressed()
    }

    companion object {
        fun newInstance() = AboutFragment()
    }
}
