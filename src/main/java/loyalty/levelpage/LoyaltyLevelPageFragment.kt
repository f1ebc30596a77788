/*
 * Shows one page of a loyalty profile: the level name, a recommendation text with an inline icon,
 * and either a list of privilege cards or a placeholder. onCreate injects dependencies through the
 * component and passes the parcelable page data from the arguments to the view model. The base
 * class then calls render for each state and handleEvent for each one-shot action. A click on a
 * privilege card goes back to the view model, which may emit a title and description item that
 * opens an info dialog. That dialog's positive button asks the view model to open the cashback
 * bonus.
 */
package loyalty.levelpage

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.viewmodel.LoyaltyLevelPageViewModel
import app.res.ResourceIdsExtra
import utils.DialogUtils
import app.core3.ResourceProvider
import utils.withArgs
import dependencies.findComponentDependencies
import dialog.InfoDialogFragment
import javax.inject.Inject
import javax.inject.Provider
import app.loyalty.LoyaltyProfileState
import app.loyalty.TitleDescriptionItem
import app.ui.mvvm.BaseFragment
import app.ui.mvvm.ScreenAction
import app.privilege.PrivilegeItem
import privilege.LoyaltyProgramPrivilegeCardMapper
import privilegecard.PrivilegeAdapter
import app.span.SpannableFactory
import app.resids.StyleIds
import uiutils.createInsetDrawable
import app.ui.util.setVisible
import values.Dimens
import values.Drawables
import app.values.LayoutIds
import app.values.ResIds

/**
 * The fragment implements both listener interfaces itself, so the adapter and the dialogs call
 * straight back into it.
 */
class LoyaltyLevelPageFragment : BaseFragment<LoyaltyProfileState>(),
    PrivilegeAdapter.Listener,
    InfoDialogFragment.Listener {

    @Inject
    lateinit var viewModelProvider: Provider<LoyaltyLevelPageViewModel>

    /**
     * The view model is created lazily from the injected provider, so it must not be read before
     * inject runs in onCreate.
     */
    override val viewModel: LoyaltyLevelPageViewModel by viewModelFromProvider { viewModelProvider }

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var loyaltyProgramPrivilegeCardMapper: LoyaltyProgramPrivilegeCardMapper

    private lateinit var profileLevel: TextView
    private lateinit var profileLevelRecommendation: TextView
    private lateinit var profileCashbackList: RecyclerView

    private lateinit var newbiePlaceholder: View

    private lateinit var promoAdapter: PrivilegeAdapter
    private var cashbackDescriptionDialog: InfoDialogFragment? = null
    /**
     * Lazy so that resources are read only after injection, on first render; the drawable is built
     * once and reused on every render.
     */
    private val levelBackground by lazy { buildLevelBackground() }

    /**
     * Wraps the bonus icon in an inset drawable, with the horizontal inset and vertical padding
     * taken from dimension resources.
     */
    private fun buildLevelBackground(): Drawable {
        val inset = resourceUtils.getDimensionPixelSize(Dimens.levelIconInset)
        val paddingVertical = resourceUtils.getDimensionPixelSize(Dimens.levelIconVerticalPadding)
        return resourceUtils.getDrawable(Drawables.bonusIcon)
            .createInsetDrawable(horizontal = inset, vertical = paddingVertical)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.loyaltyLevelPage, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before updatePageData below, because that call first reads the
        // viewModel delegate, which needs viewModelProvider.
        DaggerLoyaltyProgramComponent.factory()
            .create(findComponentDependencies()[LoyaltyProgramDependencies::class.java] as LoyaltyProgramDependencies)
            .inject(this)
        // Missing arguments, or arguments of the wrong type, fail at once with
        // IllegalArgumentException. newInstance supplies them correctly.
        viewModel.updatePageData(
            arguments?.getParcelable<LoyaltyProgramProfilePageData>(KEY_PAGE_ARGS)
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument with key $KEY_PAGE_ARGS of type " +
                        LoyaltyProgramProfilePageData::class.java.name
                )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * Views are looked up on every view creation, so after the view is recreated the lateinit
     * fields point at the new views.
     */
    private fun bindViews(view: View) {
        profileLevel = view.findViewById(ResIds.profileLevel)
        profileLevelRecommendation = view.findViewById(ResIds.profileLevelRecommendation)
        profileCashbackList = view.findViewById(ResIds.profileCashbackList)

        newbiePlaceholder = view.findViewById(ResIds.newbiePlaceholder)
    }

    @Suppress("ComplexMethod")
    override fun render(viewState: LoyaltyProfileState) {
        when (viewState) {
            is LoyaltyProfileState.ProfilePageState -> {
                profileLevel.text = viewState.data.level
                // Each occurrence of the bracketed token in the recommendation text is replaced
                // with levelBackground.
                profileLevelRecommendation.text = SpannableFactory.createSpannableWithImages(
                    viewState.data.levelRecommendation,
                    "[citybonus]",
                    levelBackground
                )
                // With no privileges, homeBody alone decides what shows. When it is true the
                // placeholder is shown and the list is hidden. When it is false the empty list is
                // shown and the placeholder is hidden.
                if (viewState.data.privilegeList.isEmpty()) {
                    val homeBody = viewState.data.homeBody
                    profileCashbackList.setVisible(!homeBody)
                    newbiePlaceholder.setVisible(homeBody)
                } else {
                    // The adapter lives as long as the fragment, but the RecyclerView is new after
                    // each view recreation. So the layout manager and adapter are attached again
                    // whenever the list has no adapter.
                    if (!::promoAdapter.isInitialized) {
                        promoAdapter = PrivilegeAdapter(this)
                    }
                    if (profileCashbackList.adapter == null) {
                        profileCashbackList.layoutManager = LinearLayoutManager(requireContext())
                        profileCashbackList.adapter = promoAdapter
                    }
                    // The privileges are mapped to cards on every render, and the mapped list is
                    // submitted to the adapter.
                    promoAdapter.submitList(loyaltyProgramPrivilegeCardMapper.map(viewState.data.privilegeList))
                    newbiePlaceholder.setVisible(false)
                    profileCashbackList.setVisible(true)
                }
            }
        }
    }

    /**
     * Only forwards the click; any dialog that results comes back through handleEvent.
     */
    override fun onPrivilegeClick(item: PrivilegeItem) {
        viewModel.onLoyaltyLevelPromoActivateClick(item)
    }

    override fun handleEvent(event: ScreenAction) {
        when (event) {
            is TitleDescriptionItem -> {
                // Any previous dialog is passed to dismissDialog before the field is replaced by
                // the new one.
                DialogUtils.dismissDialog(cashbackDescriptionDialog)
                cashbackDescriptionDialog = InfoDialogFragment.Builder()
                    .setTitle(event.title)
                    .setDescription(event.description)
                    .setPositiveButtonText(resourceUtils.getString(ResourceIdsExtra.dialogPositiveButton))
                    .setNegativeButtonText(resourceUtils.getString(ResourceIdsExtra.dialogNegativeButton))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setTextStyle(StyleIds.secondaryStyle)
                    .build()
                // The dialog is shown on the child fragment manager with a fixed tag.
                // onPositiveClick recognises the dialog by that tag, and onAttachFragment sees it
                // again when the child manager restores it.
                cashbackDescriptionDialog?.showDialog(
                    childFragmentManager,
                    TAG_CASHBACK_DESCRIPTION
                )
            }
            else -> super.handleEvent(event)
        }
    }

    /**
     * Only the cashback dialog tag is handled here; other tags, including null, go to the base
     * implementation.
     */
    override fun onPositiveClick(dialogTag: String?) {
        when (dialogTag) {
            TAG_CASHBACK_DESCRIPTION -> viewModel.openCashbackBonus()
            else -> super.onPositiveClick(dialogTag)
        }
    }

    /**
     * Dialogs restored by the child fragment manager after re-creation get their listener back
     * here, so positive clicks still reach onPositiveClick.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    companion object {
        private const val KEY_PAGE_ARGS = "key_loyalty_level_page_args"
        /**
         * onPositiveClick matches this tag exactly, so it must not be reused for other child
         * dialogs.
         */
        private const val TAG_CASHBACK_DESCRIPTION = "tag_gazprom_cashback_description"

        /**
         * Stores the page data under KEY_PAGE_ARGS, which onCreate requires.
         */
        fun newInstance(pageArgs: LoyaltyProgramProfilePageData): LoyaltyLevelPageFragment {
            return LoyaltyLevelPageFragment().withArgs { putParcelable(KEY_PAGE_ARGS, pageArgs) }
        }
    }
}
