/*
 * Screen that lists cancel-order reasons, driven by CancelOrderReasonsPresenter. onCreate injects
 * the presenter and hands it the required arguments, onCreateView builds the list and routes row
 * taps to presenter.showReason, and onViewCreated attaches and starts the presenter, which
 * onDestroyView detaches. The presenter calls back through CancelOrderReasonsView to toggle the
 * progress bar, fill the list or open the main screen, while both the back button and dismissal
 * lead to presenter.close.
 */
package callalor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.resids.BaseFragment
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem

class CancelOrderReasonsFragment : BaseFragment(), CancelOrderReasonsView {

    lateinit var presenter: CancelOrderReasonsPresenter

    private lateinit var progressBar: ProgressBar

    private lateinit var reasonsList: RecyclerView

    private lateinit var adapter: CancelOrderReasonsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because presenter is lateinit and is only set by inject, so
        // initArgs would fail before it.
        AppComponentHolder.getOrderCanceledComponent().inject(this)
        // Missing arguments fail fast here; build the fragment through newInstance so the bundle
        // holds them under KEY_ARGS.
        val args = arguments?.getParcelable<CancelOrderReasonsArgs>(KEY_ARGS)
                ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $KEY_ARGS of type ${CancelOrderReasonsArgs::class.java.name}")
        presenter.initArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater
            .inflate(R.layout.fragment_canceled_reasons, container, false).apply {
                findViewById<View>(R.id.back_button).setOnClickListener(::onBackClicked)
                progressBar = findViewById(R.id.progress_bar)
                reasonsList = findViewById(R.id.canceled_reasons_list)
                // Adapter clicks are forwarded to the presenter rather than handled here, keeping
                // selection logic out of the fragment.
                adapter = CancelOrderReasonsAdapter(object : CancelOrderReasonsAdapter.OnReasonClickListener {
                    override fun onReasonSelected(cancelOrderReasonItem: CancelOrderReasonItem) {
                        presenter.showReason(cancelOrderReasonItem)
                    }
                })

                reasonsList.layoutManager = LinearLayoutManager(reasonsList.context)
                reasonsList.adapter = adapter
                // The list's own size does not depend on its contents, so RecyclerView can skip
                // remeasuring it when items change.
                reasonsList.setHasFixedSize(true)
            }
    }

    override fun openMainScreen() {
        // If the fragment is not attached to an activity, nothing happens.
        activity?.apply {
            finish()
            startActivity(MainActivity.newIntent(this))
            // Replaces the default transition with a fade between the closing activity and
            // MainActivity.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onDestroyView() {
        // Detaching comes before super.onDestroyView, while this fragment's views are still in
        // place.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets its view before start is called, so anything start triggers can reach
        // the view.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun setProgressBarVisibility(visible: Boolean) {
        progressBar.setVisible(visible)
    }

    override fun showReasons(reasons: List<CancelOrderReasonItem>) {
        adapter.setItems(reasons)
    }

    override fun onDismissed() {
        presenter.close()
    }

    private fun onBackClicked(view: View) {
        presenter.close()
    }

    companion object {
        private const val KEY_ARGS: String = "key_args"
        fun newInstance(args: CancelOrderReasonsArgs): CancelOrderReasonsFragment {
            val fragment = CancelOrderReasonsFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_ARGS, args)
            fragment.arguments = bundle
            return fragment
        }
    }
}
