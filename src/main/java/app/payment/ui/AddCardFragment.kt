/*
 * Screen for adding a bank card. It injects its presenter, inflates a collapsing-toolbar layout
 * with four text inputs, and forwards each edit and the save tap to the presenter. The presenter
 * drives the screen back through the AddCardView callbacks, which put error texts on the matching
 * inputs, show or hide a tagged progress dialog and finish the activity with a result code.
 * Injection runs in onCreate before onViewCreated uses the presenter. The view is attached only
 * after all listeners are wired, and it is detached in onDestroyView.
 */
package app.payment.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.resids.BaseFragment
import com.zennomex.designsystem.textinput.InputType
import com.zennomex.designsystem.textinput.TextInputComponent
import ui.binding.CollapsingToolbarBinding
import app.payment.di.PaymentsComponentHolder
import app.support.PaymentsScreenDependencies
import dialog.ProgressDialog
import injection.findComponentDependencies
import javax.inject.Inject
import presentation.AddCardPresenter
import app.res.DrawableRes
import res.StringRes
import theme.toolbarIconsColor
import theme.toolbarTitleColor
import com.zennomex.core.util.ContextDrawableUtils as DimenUtils
import app.core.resources.ResourceProvider
import app.core.view.setOnSingleClick
import app.core.view.setTitleTypeface
import app.ui.util.setupToolbar
import app.core.view.tintToolbarIcons

class AddCardFragment : BaseFragment(), AddCardView {

    @Inject
    lateinit var presenter: AddCardPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * Set in onCreateView; every view callback below reads it, so none of them may run before the
     * view exists.
     */
    lateinit var binding: CollapsingToolbarBinding

    companion object {

        fun newInstance() = AddCardFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies are looked up by class key and cast; injection then fills presenter and
        // resourceUtils, which every later callback relies on.
        val dependencies = findComponentDependencies()[PaymentsScreenDependencies::class.java] as PaymentsScreenDependencies
        PaymentsComponentHolder.getComponent(dependencies).inject(this)
        // Without this the fragment does not receive onOptionsItemSelected for the toolbar's home
        // item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CollapsingToolbarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Pairs with attachView in onViewCreated and runs before the base class teardown.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A home tap is consumed here: the presenter is asked to hide progress, and returning true
        // stops further handling of the item.
        if (item.itemId == android.R.id.home) {
            presenter.hideProgress()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            toolbarLayout.setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))
            this@AddCardFragment.setupToolbar(toolbar)
            // The tint and title colour are applied only while the fragment has an activity;
            // otherwise this block is skipped.
            activity?.run {
                toolbar.tintToolbarIcons(toolbarIconsColor())
                toolbar.setTitleTextColor(toolbarTitleColor())
            }

            // Inputs are passed in the order fourth, third, first, second, which by the error
            // callbacks below is card number, expiry, CVV and holder.
            saveButton.setOnSingleClick {
                presenter.submitBusinessCard(
                    fourthInput.text?.toString(),
                    thirdInput.text?.toString(),
                    firstInput.text?.toString(),
                    secondInput.text?.toString()
                )
            }
            // The first and second inputs start with the hide-password icon, and the click handler
            // flips it together with the input type.
            firstInput.setIcon(
                iconRight = DimenUtils.getDrawable(view.context, DrawableRes.iconHidePassword)
            )
            secondInput.setIcon(
                iconRight = DimenUtils.getDrawable(view.context, DrawableRes.iconHidePassword)
            )

            firstInput.setIconClickListeners(rightIconClickListener = ::togglePasswordInputTypeClickListener)
            secondInput.setIconClickListeners(rightIconClickListener = ::togglePasswordInputTypeClickListener)

            // Each edit sends the field's current text to the presenter, with one presenter method
            // per field.
            fourthInput.addTextListener { presenter.showHint(it.toString()) }
            thirdInput.addTextListener { presenter.showInfo(it.toString()) }
            firstInput.addTextListener { presenter.showWarning(it.toString()) }
            secondInput.addTextListener { presenter.showText(it.toString()) }
        }
        // Attach comes after all listeners are set and before start, so the presenter has a view
        // and the saved state when it begins.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    /**
     * Each error callback targets the input that carries that field in the submitBusinessCard
     * call, and a null error is passed through unchanged.
     */
    override fun showCardNumberError(error: String?) {
        binding.fourthInput.setErrorText(error)
    }

    override fun showExpiryError(error: String?) {
        binding.thirdInput.setErrorText(error)
    }

    override fun showCvvError(error: String?) {
        binding.firstInput.setErrorText(error)
    }

    override fun showHolderError(error: String?) {
        binding.secondInput.setErrorText(error)
    }

    override fun finishWithResult(isCardAddedSuccessfully: Boolean) {
        // True maps to RESULT_OK and false to RESULT_CANCELED; both calls do nothing when the
        // fragment has no activity.
        activity?.setResult(toResultCode(isCardAddedSuccessfully))
        activity?.finish()
    }

    override fun showProgress(progressState: Boolean) {
        // Show and dismiss use the same tag in the child fragment manager, so dismiss finds the
        // dialog that show added.
        if (progressState) {
            ProgressDialog.show(childFragmentManager, resourceUtils.getString(StringRes.addingCard), "tag_adding_card_progress_dialog")
        } else {
            ProgressDialog.dismiss(childFragmentManager, "tag_adding_card_progress_dialog")
        }
    }

    private fun toResultCode(isCardAddedSuccessfully: Boolean) = if (isCardAddedSuccessfully) Activity.RESULT_OK else Activity.RESULT_CANCELED

    // Switches the field between hidden and visible text and updates the right icon
    private fun togglePasswordInputTypeClickListener(textInputView: TextInputComponent) = if (textInputView.inputType == InputType.TEXT_PASSWORD) {
        // Hidden text becomes visible, and the icon switches to iconShowPassword.
        textInputView.inputType = InputType.TEXT
        textInputView.setIcon(iconRight = DimenUtils.getDrawable(textInputView.context, DrawableRes.iconShowPassword))
    } else {
        // Any other type goes back to TEXT_PASSWORD with iconHidePassword, which matches the
        // initial icon set in onViewCreated.
        textInputView.inputType = InputType.TEXT_PASSWORD
        textInputView.setIcon(iconRight = DimenUtils.getDrawable(textInputView.context, DrawableRes.iconHidePassword))
    }

    /**
     * A back press acts like the toolbar home item: it only asks the presenter to hide progress.
     */
    fun onBackPressed() {
        presenter.hideProgress()
    }
}
