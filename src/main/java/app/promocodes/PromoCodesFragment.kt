/*
 * Shows the promo-code list, with a ViewFlipper switching between the list, failure, empty and
 * progress children according to the UiResult the presenter sends. Dependencies are injected in
 * onCreate. The views and adapter are bound in onViewCreated before the presenter is attached. The
 * presenter is started and stopped with onStart and onStop and detached in onDestroyView. A reload
 * happens either through the retry button or when a fragment result arrives under the reload key.
 */
package app.promocodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core3.ResourceProvider
import app.di.services.PromoCodesPageView
import app.di.AppComponentHolder
import app.factory2.ClientPrefs
import app.resids.BaseFragment
import app.resids.UiResult
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import javax.inject.Inject
import promo.items.PromoItem
import promo.list.PromoCodeAdapter
import promoinfo.PromoCodeInfoFragment

class PromoCodesFragment : BaseFragment(), PromoCodesView {

  @Inject lateinit var presenter: PromoCodesPageView
  @Inject lateinit var clientPrefs: ClientPrefs
  @Inject lateinit var resourceUtils: ResourceProvider

  private lateinit var viewFlipper: ViewFlipper
  private lateinit var retryButton: ButtonComponent
  private lateinit var couponsList: RecyclerView
  private lateinit var blockingView: View

  private lateinit var couponsAdapter: PromoCodeAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection must finish before onViewCreated, which uses presenter and resourceUtils.
    AppComponentHolder.appComponent.inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_promo_codes_page, container, false)
  }

  override fun onDestroyView() {
    presenter.detachView(this)
    // Clearing the key discards any stored result that has not been delivered, so it cannot
    // trigger a reload for a later view.
    clearFragmentResult(PROMOS_RELOAD_KEY)
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    presenter.start()
  }

  override fun onStop() {
    super.onStop()
    presenter.stop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view)
    setupViewPager(view)
    setupTexts(view)
    // Attaching after bindViews and setupViewPager ensures the lateinit views and adapter exist
    // when the presenter calls back into this view.
    presenter.attachView(this, savedPresenterState)

    setFragmentResultListener(PROMOS_RELOAD_KEY) { _, _ ->
      presenter.reloadPromocodes() // refresh couponsList
    }
  }

  override fun savePresenterState(savedState: Bundle) {
    presenter.saveState(savedState)
  }

  private fun setupViewPager(view: View) {
    val list = view.findViewById<RecyclerView>(R.id.coupons_list)
    list.layoutManager = LinearLayoutManager(requireContext())
    // The adapter is also kept in couponsAdapter so that setState can submit items to it.
    list.adapter = PromoCodeAdapter(presenter, resourceUtils, false).also { couponsAdapter = it }
    couponsList = list
  }

  private fun setupTexts(view: View) {
    val loadingFailTextView = view.findViewById<TextView>(R.id.loading_fail_text)
    val discountEmptyStateTextView = view.findViewById<TextView>(R.id.discount_empty_state_text)

    loadingFailTextView.text = resourceUtils.getString(R.string.promocodes_list_error)
    discountEmptyStateTextView.text = resourceUtils.getString(R.string.promocodes_list_placeholder)
  }

  private fun bindViews(view: View) {
    viewFlipper = view.findViewById(R.id.view_flipper)
    blockingView = view.findViewById(R.id.loading_freeze_view)
    retryButton = view.findViewById(R.id.retry_btn)
    // setOnSingleClick wraps the click handler, and the handler reloads the list through the
    // presenter.
    retryButton.setOnSingleClick(presenter::reloadPromocodes)
  }

  override fun setButtonsAlpha(alpha: Float) {
    // Animates the list's alpha toward the requested value over 200 ms.
    couponsList.animate().alphaBy(couponsList.alpha).alpha(alpha).setDuration(200).start()
  }

  override fun setButtonsEnabled(isEnable: Boolean) {
    // The blocking view is visible while the buttons are disabled and hidden while they are
    // enabled.
    blockingView.setVisible(!isEnable)
  }


  override fun setState(state: UiResult<List<PromoItem>>) {
    when (state) {
      is UiResult.Success -> {
        // The list child is shown first, and only then are the new items submitted.
        viewFlipper.displayedChild = INDEX_VIEW_LIST
        couponsAdapter.submitItems(state.data)
      }
      is UiResult.Loading -> viewFlipper.displayedChild = INDEX_PROGRESS
      is UiResult.Failure -> viewFlipper.displayedChild = INDEX_LOAD_FAIL
      is UiResult.Empty -> viewFlipper.displayedChild = INDEX_EMPTY
    }
  }

  override fun openPromoInfo(args: PromoCodeInfoArgs) {
    val dialog = PromoCodeInfoFragment.newInstance(args)
    // If the fragment is not attached to a manager, the dialog is not shown.
    val fragmentManager = fragmentManager ?: return

    dialog.show(fragmentManager, TAG_INFO_DIALOG)
  }

  companion object {
    private const val PROMOS_RELOAD_KEY = "promos_reload"
    private const val TAG_INFO_DIALOG = "tag_info_dialog"

    /**
     * These indices must match the order of the ViewFlipper's children in the layout: list 0,
     * failure 1, empty 2, progress 3.
     */
    private const val INDEX_VIEW_LIST = 0
    private const val INDEX_LOAD_FAIL = 1
    private const val INDEX_PROGRESS = 3

    private const val INDEX_EMPTY = 2

    fun newInstance(): PromoCodesFragment = PromoCodesFragment()
  }

}
