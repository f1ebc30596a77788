package addcard

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.core.resources.getDrawableCompat
import app.core.view.setOnSingleClick
import app.core.view.setTitleTypeface
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.di3.getFragmentProviders
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies
import app.payments.di3.CompanyDetailsView
import app.ui.theme.getBackgroundThemeAttr
import app.ui.theme.getSurfaceThemeResourceId
import com.zennomex.designsystem.textinput.InputType
import com.zennomex.designsystem.textinput.TextInputComponent
import databinding.AddCardBinding
import dialog.LoadingDialogFragment
import javax.inject.Inject
import res.ImageRes
import res.StringRes

/**
 * Экран добавления карты.
 */
class AddCardFragment : BaseFragment(), AddCardView {

    @Inject
    lateinit var presenter: CompanyDetailsView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    lateinit var binding: AddCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onViewCreated touches presenter and resourceUtils. Reading
        // those lateinit fields earlier throws.
        PaymentsComponentHolder.getComponent(
            getFragmentProviders().get(PaymentsDependencies::class.java) as PaymentsDependencies
        ).inject(this)
        // Without this, onOptionsItemSelected would not receive the toolbar's home item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = AddCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detach comes before super, so the presenter stops calling this view while its views are
        // being destroyed.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the toolbar's up arrow. Closing the screen is left to the presenter
        // rather than done here.
        if (item.itemId == android.R.id.home) {
            presenter.hide()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            toolbarLayout.setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))
            this@AddCardFragment.setupFragmentToolbar(toolbar)
            // The theme lookups need an activity and are skipped if the fragment is detached.
            activity?.apply {
                toolbar.tintToolbarIcons(getSurfaceThemeResourceId())
                toolbar.setTitleTextColor(getBackgroundThemeAttr())
            }
            saveButton.setOnSingleClick {
                submitCardForm()
            }
            // Both fields start with the hidden icon. The toggle below swaps the icon together
            // with inputType.
            thirdField.setCompoundIcons(right = view.context.getDrawableCompat(ImageRes.passwordHiddenIcon))
            fourthField.setCompoundIcons(right = view.context.getDrawableCompat(ImageRes.passwordHiddenIcon))
            thirdField.setIconClickListeners(
                rightIconClickListener = this@AddCardFragment::togglePasswordInputTypeClickListener
            )
            fourthField.setIconClickListeners(
                rightIconClickListener = this@AddCardFragment::togglePasswordInputTypeClickListener
            )
            // Every change sends the field's whole current text to the presenter.
            firstField.addTextChangeListener { onFirstFieldTextChanged(it ?: "") }
            secondField.addTextChangeListener { onSecondFieldTextChanged(it ?: "") }
            thirdField.addTextChangeListener { onThirdFieldTextChanged(it ?: "") }
            fourthField.addTextChangeListener { onFourthFieldTextChanged(it ?: "") }
        }
        // Attach runs after the listeners are set and restores saved presenter state. Start comes
        // only after attach.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    /**
     * Сохраняет состояние представления.
     *
     * @param savedState сохраненное состояние.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun showSecondFieldError(error: String?) {
        binding.secondField.errorText = error
    }

    override fun showThirdFieldError(error: String?) {
        binding.thirdField.errorText = error
    }

    override fun showFirstFieldError(error: String?) {
        binding.firstField.errorText = error
    }

    override fun showFourthFieldError(error: String?) {
        binding.fourthField.errorText = error
    }

    /**
     * Закрывает экран, передавая результат добавления карты.
     *
     * @param isCardAddedSuccessfully карта успешно добавлена.
     */
    override fun onCardAdded(isCardAddedSuccessfully: Boolean) {
        // The result is set before finish so the calling activity receives it.
        activity?.setResult(resultCodeFor(isCardAddedSuccessfully))
        activity?.finish()
    }

    /**
     * Диалог загрузки.
     *
     * @param progressState выключатель видимости диалога.
     */
    override fun showProgress(progressState: Boolean) {
        if (progressState) {
            // The same DIALOG_TAG lets dismiss find this dialog in childFragmentManager.
            LoadingDialogFragment.show(
                childFragmentManager,
                resourceUtils.getString(StringRes.addingCardProgress),
                DIALOG_TAG
            )
        } else {
            LoadingDialogFragment.dismiss(childFragmentManager, DIALOG_TAG)
        }
    }

    fun navigateBack() {
        presenter.hide()
    }

    private fun submitCardForm() {
        // A null text stays null and goes to the presenter unchanged. No checks are made here.
        val numberCard = binding.firstField.text?.toString()
        val validThrough = binding.secondField.text?.toString()
        val cvc = binding.thirdField.text?.toString()
        val holder = binding.fourthField.text?.toString()
        presenter.fillCompanyDetails(numberCard, validThrough, cvc, holder)
    }

    private fun onFirstFieldTextChanged(text: CharSequence) {
        presenter.showMessage(text.toString())
    }

    private fun onSecondFieldTextChanged(text: CharSequence) {
        presenter.showSubtitle(text.toString())
    }

    private fun onThirdFieldTextChanged(text: CharSequence) {
        presenter.showHint(text.toString())
    }

    private fun onFourthFieldTextChanged(text: CharSequence) {
        presenter.showTitle(text.toString())
    }

    private fun togglePasswordInputTypeClickListener(textInputView: TextInputComponent) {
        // Only TEXT_PASSWORD switches to TEXT. Any other input type becomes TEXT_PASSWORD.
        if (textInputView.inputType == InputType.TEXT_PASSWORD) {
            textInputView.inputType = InputType.TEXT
            textInputView.setCompoundIcons(
                right = textInputView.context.getDrawableCompat(ImageRes.passwordVisibleIcon)
            )
        } else {
            textInputView.inputType = InputType.TEXT_PASSWORD
            textInputView.setCompoundIcons(
                right = textInputView.context.getDrawableCompat(ImageRes.passwordHiddenIcon)
            )
        }
    }

    /**
     * Failure is reported as RESULT_CANCELED, the code the platform also uses when an activity
     * closes without setting a result.
     */
    private fun resultCodeFor(isCardAddedSuccessfully: Boolean) =
        if (isCardAddedSuccessfully) Activity.RESULT_OK else Activity.RESULT_CANCELED

    companion object {
        private const val DIALOG_TAG = "tag_adding_card_progress_dialog"

        /**
         * No arguments are passed, so the screen's state comes from the presenter and
         * savedPresenterState.
         */
        fun create() = AddCardFragment()
    }
}
