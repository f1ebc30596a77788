/*
 * Screen that lists reasons for cancelling an order and forwards the user's choices to a
 * presenter. onCreate injects the presenter and initialises it from the parcelable args stored by
 * newInstance. onCreateView builds the list and wires row taps and the back button to the
 * presenter. onViewCreated attaches the view and starts the presenter, and onDestroyView detaches
 * it. The presenter drives the screen back through showReasons, setProgressBarVisibility and
 * navigateToMain.
 */
package app.ordercanceled.reasons2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.BaseFragment
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.ordercanceled.reasons.CancelOrderReasonsPresenter
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem

class CancelOrderReasonsFragment : BaseFragment(), CancelOrderReasonsView {

        lateinit var presenter: CancelOrderReasonsPresenter
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CancelOrderReasonsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before presenter.init below, because presenter is lateinit and
        // reading it earlier throws.
        AppComponentHolder.getOrderCanceledInjector().injectCancelOrderReasonsFragment(this)
        // If the args are missing, this fails fast with IllegalArgumentException. newInstance is
        // the path that stores them under key_args.
        val args = arguments?.getParcelable<CancelOrderReasonsArgs>("key_args")
                ?: throw IllegalArgumentException(this.javaClass.name + " requires argument with key key_args of type ${CancelOrderReasonsArgs::class.java.name}")

        presenter.init(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_canceled_reasons, container, false)
        view.findViewById<View>(R.id.back_button).setOnClickListener { handleBackClick(it) }
        progressBar = view.findViewById(R.id.progress_bar)
        recyclerView = view.findViewById(R.id.canceled_reasons_list)
        adapter = CancelOrderReasonsAdapter(object : CancelOrderReasonsAdapter.CanceledReasonListener {
            override fun onReasonClicked(cancelOrderReasonItem: CancelOrderReasonItem) {
                presenter.onReasonSelected(cancelOrderReasonItem)
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        return view
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView ends the presenter's link to this view while its
        // widgets are still set.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes before start, so anything the presenter emits when it starts already has
        // a view to reach. savedPresenterState is inherited from BaseFragment.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    private fun handleBackClick(view: View) {
        presenter.onBackClicked()
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it finishes the current activity
     * and opens MainActivity with a fade in and fade out.
     */
    override fun navigateToMain() {
        val activity = activity
        if (activity != null) {
            activity.finish()
            activity.startActivity(MainActivity.createIntent(activity))
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun setProgressBarVisibility(visible: Boolean) {
        progressBar.setVisibleState(visible)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * The system back press and the on-screen back button both end in presenter.onBackClicked.
     */
    override fun onBackPressed() {
        presenter.onBackClicked()
    }

    override fun showReasons(reasons: List<CancelOrderReasonItem>) {
        adapter.replaceItems(reasons)
    }

    companion object CancelOrderReasonsFragmentFactory {
        /**
         * Stores args under key_args, the key that onCreate reads and requires.
         */
        fun newInstance(args: CancelOrderReasonsArgs): CancelOrderReasonsFragment {
            val fragment = CancelOrderReasonsFragment()
            val bundle = Bundle()
            bundle.putParcelable("key_args", args)
            fragment.arguments = bundle
            return fragment
        }
    }
}
