/*
 * Shows a dialog the user cannot cancel, with a formatted message and one button. A click goes to
 * the injected presenter, which logs analytics and calls back onCloseRequested, and that opens the
 * marketplace. Dependencies are injected in onCreate, and the presenter is attached in
 * onViewCreated and detached in onDestroyView, so its calls only reach a live view.
 */
package injection.setters

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.CoreUtilsProvider
import app.core3.ExternalLinkOpener
import app.dependencies.AppDependenciesProvider
import app.inappupdate.InAppUpdateHolder
import app.logging.holder.LoggerProvider
import app.rating.di.RatingComponentFactory
import app.res.layouts.ColorIds
import app.res.layouts.MenuIds
import app.res.layouts.StyleIds
import app.resids.BaseDialogFragment
import javax.inject.Inject

class RatingDialog : BaseDialogFragment(), RatingDialogView {

    companion object {

        /**
         * The class name serves as the fragment tag returned by getTag.
         */
        private val CLASS_NAME = RatingDialog::class.java.name

        fun newInstance(): RatingDialog = RatingDialog()

        fun getTag(): String {
            return RatingDialog.CLASS_NAME
        }
    }

    @Inject
    lateinit var uiUtils: ExternalLinkOpener

    @Inject
    lateinit var presenter: RatingDialogPresenter

    /**
     * The dialog is non-cancelable, so back presses and outside taps do nothing and the button is
     * the only way to act.
     */
    init {
        this.setCancelable(false)
    }

    private fun onCancelButtonClick(v: View) {
        this.presenter.onCloseClicked()
    }

    override fun savePresenterState(savedState: Bundle) {
        this.presenter.saveState(savedState)
    }

    override fun onCloseRequested() {
        this.uiUtils.openMarketplace()
    }

    /**
     * Builds the rating component from app-wide providers and injects uiUtils and presenter into
     * this fragment. This must happen before onViewCreated, because touching the lateinit fields
     * earlier throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = RatingComponentFactory.factory()
        val inAppUpdateApi = InAppUpdateHolder.getInAppUpdateApi()
        val appDependencies = AppDependenciesProvider.getAppDependencies()
        val coreUtilsApi = CoreUtilsProvider.getCoreUtilsApi()
        val logger = LoggerProvider.getLogger()
        val component = factory.create(inAppUpdateApi, coreUtilsApi, appDependencies, logger)
        component.bindFragment(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window's decor background is made transparent so only the inflated layout is drawn,
        // not the default dialog frame.
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.let { it.decorView?.setBackground(ColorDrawable(Color.TRANSPARENT)) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(MenuIds.second, container, false)
        val textView = view.findViewById<TextView>(ColorIds.third)
        // The message is a format string whose argument is another string resource.
        textView.text = getString(StyleIds.second, getString(StyleIds.first))
        view.findViewById<View>(ColorIds.first).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@RatingDialog.onCancelButtonClick(v)
                    }
                }
        )
        return view
    }

    override fun onDestroyView() {
        // Detaches before the base class tears the view down, so the presenter holds no destroyed
        // view.
        this.presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches with the state the base class kept, then reports whether this is a fresh show
        // or a recreation: a non-null savedInstanceState means restored.
        this.presenter.attachView(this, this.presenterState)
        this.presenter.handleStateRestored(savedInstanceState != null)
    }
}
