/*
 * Shows a bottom sheet where the user steps a percentage setting up or down and saves it, with a
 * gradient-shaded card, a balance footer and an award-percent caption. onCreate injects the view
 * model provider and formatter from the payments component, onCreateView inflates the binding, and
 * onViewCreated styles the card, wires the three buttons to the view model and calls initScreen.
 * Each view state passed to render then rewrites every bound view from that state alone.
 */
package sber.spasibo.settings

import android.graphics.Color
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.device.NumberFormatter
import app.core.price.PriceFormatter
import app.di3.getFragmentProviders
import app.res.R
import app.ui.mvvm.BaseBottomSheetDialog
import app.ui.shadow.ShadowRippleDrawable
import app.ui.util.setOnSingleClick
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.designsystem.button.ButtonComponent
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies as PaymentsScreenDependencies
import com.zennomex.feature.payments.presentation.sber.settings.SberSpasiboSettingViewModel
import javax.inject.Provider
import javax.inject.Inject
import shadow.GradientDrawables
import shadow.ShaderProvider
import ui.binding.ConstraintLayoutBinding

class SberSpasiboSettingFragment : BaseBottomSheetDialog<SberSpasiboSettingViewState>() {

    @Inject
    lateinit var viewModelProvider: Provider<SberSpasiboSettingViewModel>

    @Inject
    lateinit var numberFormatter: PriceFormatter

    override val viewModel: SberSpasiboSettingViewModel by viewModelFromProvider { viewModelProvider }

    lateinit var binding: ConstraintLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dependencies = getFragmentProviders()[PaymentsScreenDependencies::class.java] as PaymentsScreenDependencies
        // Injection has to run before anything reads viewModel, because the lazy view model
        // delegate reads viewModelProvider, a lateinit field that is only filled here.
        PaymentsComponentHolder.getComponent(dependencies).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConstraintLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.contentLayout.apply {
            // createShader receives a width and height, so the gradient shader is built from those
            // dimensions rather than fixed ones.
            background = ShadowRippleDrawable(
                backgroundColor = Color.BLACK,
                powerFactor = 6.0,
                customBackgroundShader = object : ShaderProvider {
                    override fun createShader(width: Int, height: Int): Shader {
                        return GradientDrawables.createGradientShader(width, height)
                    }
                }
            )
        }
        binding.primaryButton.setOnClickListener { viewModel.increase() }
        binding.secondaryButton.setOnClickListener { viewModel.decrement() }
        binding.actionButton.setOnSingleClick { viewModel.save() }
        viewModel.initScreen()
    }

    override fun render(viewState: SberSpasiboSettingViewState) {
        if (viewState.isBalanceLoading) {
            // This placeholder shows while loading, and the numeric balance appears only once
            // loading has finished.
            binding.footerView.text = "..."
        } else {
            binding.footerView.text = viewState.balance.toString()
        }
        // awardPercent is a fraction scaled up to a percent, so 0.075 becomes 7.5, formatted with
        // precision 1 before it goes into the string resource.
        binding.captionView.text = getString(
            R.string.award_percent,
            NumberFormatter.formatDouble(
                value = viewState.awardPercent * 100,
                precision = 1,
            )
        )
        // settingPercent is already a whole percent, unlike awardPercent, so it is shown as is: 15
        // gives "15%".
        binding.labelView.text = "${viewState.settingPercent}%"
        binding.primaryButton.isEnabled = viewState.incButtonEnabled
        binding.secondaryButton.isEnabled = viewState.decButtonEnabled
        // The done button's style and title both come from the state, so no earlier call leaves a
        // stale button appearance.
        binding.actionButton.setType(if (viewState.isDoneButtonPrimaryStyle) {
            ButtonComponent.ButtonType.PRIMARY
        } else {
            ButtonComponent.ButtonType.SECONDARY
        })
        binding.actionButton.setTitle(viewState.doneButtonText)
    }

    companion object {

        fun newInstance(): SberSpasiboSettingFragment {
            return SberSpasiboSettingFragment()
        }
    }
}
