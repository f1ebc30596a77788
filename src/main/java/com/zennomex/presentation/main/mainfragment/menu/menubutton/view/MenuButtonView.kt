/*
 * Shows the main screen's floating menu button and takes its presenter from the hosting
 * MainActivity component. Each click goes to the presenter. The presenter drives the view through
 * setState, setVisibility and showMessage while the view is attached to a window.
 */
package com.zennomex.presentation.main.mainfragment.menu.menubutton.view

import accelerator.state.AcceleratorView
import android.content.Context
import android.util.AttributeSet
import android.widget.Toast
import app.core.mvp.MessageDisplay
import app.core.view.replaceWithShortToastText
import app.core.view.setVisibleState
import app.menu.MenuAction
import com.zennomex.R
import com.zennomex.designsystem.button.FabButtonComponent
import com.zennomex.presentation.main.MainActivity
import javax.inject.Inject
import mainmenu.MainMenuPresenter

class MenuButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FabButtonComponent(context, attrs, defStyleAttr), AcceleratorView {

    private var toast: Toast? = null

    @Inject
    lateinit var presenter: MainMenuPresenter

    /**
     * The cast needs the view to sit inside MainActivity; any other context throws
     * ClassCastException. Injection happens before the click listener is set.
     */
    init {
        (context as MainActivity).mainScreenComponent.inject(this)
        setOnClickListener {
            // Every click calls onBackPressed, whichever icon is showing.
            presenter.onBackPressed()
        }
    }

    /**
     * MENU shows the menu icon and BACK shows the left arrow. The when has no else branch.
     */
    override fun setState(state: MenuAction) {
        when (state) {
            MenuAction.MENU -> setIcon(R.drawable.ic_menu_24dp)
            MenuAction.BACK -> setIcon(R.drawable.ic_arrow_left_24dp)
        }
    }

    override fun setVisibility(isVisible: Boolean) {
        setVisibleState(isVisible)
    }

    override fun showMessage(message: String) {
        context.let { ctx ->
            if (ctx is MessageDisplay) {
                ctx.showMessage(message)
            } else {
                // Without a MessageDisplay host, a toast is shown, and the returned toast is kept
                // so the next message passes it back.
                toast = context.replaceWithShortToastText(toast, message)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is attached only while the view is on a window and detached in
        // onDetachedFromWindow.
        presenter.attachView(this, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView(this)
    }
}
