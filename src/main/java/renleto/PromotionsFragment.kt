/*
 * Shows a promotions page whose ViewFlipper switches between child panels according to the
 * Resource passed to setState. Dependencies are injected in onCreate from the coupons injector.
 * onViewCreated finds the views, fills the error and empty texts, attaches the presenter with its
 * saved state and then shows the loading panel; onDestroyView detaches the presenter again. The
 * presenter's state is written out through onPersistPresenterState.
 */
package renleto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import app.core.mvp.BaseFragment
import app.core.mvp.MessageDisplay
import app.core.mvp.Resource
import app.core.resources.ResourceProvider
import app.di.AppComponentHolder
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import javax.inject.Inject
import stream.ObjectStream as PromotionsPresenter

class PromotionsFragment : BaseFragment(), MessageDisplay {
    @Inject
    lateinit var presenter: PromotionsPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * Assigned in initViews; calling setState before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewFlipper: ViewFlipper

    private lateinit var retryButton: ButtonComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder
                .getCouponsInjector()
                .injectPromotionsFragment(this)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_promotions_page, container, false)
    }

    override fun onDestroyView() {
        // Detaching happens before the base class tears down the view.
        presenter.detachView(this)
        super.onDestroyView()
    }

    private fun initViews(root: View) {
        viewFlipper = root.findViewById(R.id.view_flipper)
        retryButton = root.findViewById(R.id.retry_btn)
    }

    private fun bindErrorTexts(view: View) {
        val errorText = view.findViewById<TextView>(R.id.loading_fail_text)
        val emptyText = view.findViewById<TextView>(R.id.discount_empty_state_text)
        errorText.text = resourceUtils.getString(R.string.discounts_list_error)
        emptyText.text = resourceUtils.getString(R.string.discounts_list_placeholder)
    }

    override fun onViewCreated(view: View, savedViewState: Bundle?) {
        super.onViewCreated(view, savedViewState)
        initViews(view)
        bindErrorTexts(view)
        presenter.attachView(this, savedPresenterState)
        // Because this runs after attachView, any state set during attachView is replaced by the
        // loading panel.
        setState(Resource.Loading())
    }

    /**
     * Each Resource case selects a flipper child by index: Success shows child 0 after handing its
     * list to the adapter, Empty 1, Failure 2 and Loading 3, so these indices must match the child
     * order in fragment_promotions_page.
     */
    fun setState(resource: Resource<List<Any>>) {
        when(resource) {
            is Resource.Success -> {
                setPromoItems(resource.value)
                viewFlipper.displayedChild = 0
            }
            is Resource.Loading -> {
                viewFlipper.displayedChild = 3
            }
            is Resource.Empty -> {
                viewFlipper.displayedChild = 1
            }
            is Resource.Failure -> {
                viewFlipper.displayedChild = 2
            }
        }
    }

    /**
     * Created with the fragment, so items set through setPromoItems survive view recreation.
     */
    private val promoAdapter = PromoAdapter<Any>()

    private fun setPromoItems(items: List<Any>) {
        promoAdapter.setItems(items)
    }

    companion object Factory {
        fun create(): PromotionsFragment {
            return PromotionsFragment()
        }
    }
}
