/*
 * Hosts one fragment whose class and arguments arrive as intent extras, inside a FrameLayout
 * container it creates in code. The companion's createIntent writes the "fragmentClass" and "args"
 * extras, and onCreate reads them back under the same keys. On first creation the activity
 * instantiates and adds the fragment. After recreation it picks up the fragment that the fragment
 * manager restored. A BrowserFragment host finishes when that fragment reports it was closed.
 */
package com.vk.auth.vkui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.vk.auth.vkui.fragment.VkUiAuthFragment
import com.vk.superapp.browser.ui.BrowserFragment
import lib.shared.auth.resources.LayoutIds
import lib.shared.superapp.theme.SuperappTheme

class AuthVkUiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = SuperappTheme.themeProvider().themeResId(SuperappTheme.currentTheme())
        // setTheme has to run before super.onCreate so that the theme is in place before any view
        // is inflated.
        setTheme(theme)
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        // Both the add transaction and the later findFragmentById locate the fragment through this
        // id.
        root.id = LayoutIds.fragment_container
        setContentView(root)
        val fragment: Fragment?
        val fm = supportFragmentManager
        if (savedInstanceState == null) {
            // Class.newInstance needs a public no-argument constructor on the passed fragment
            // class.
            val fragmentClass = intent.getSerializableExtra("fragmentClass") as Class<out Fragment>
            val args = intent.getParcelableExtra<Bundle>("args")
            fragment = fragmentClass.newInstance().apply {
                arguments = args
            }
            val ft = fm.beginTransaction()
            ft.add(LayoutIds.fragment_container, fragment)
            ft.commit()
        } else {
            // On recreation the fragment manager has already re-added the saved fragment, so
            // adding a new one here would create a duplicate.
            fragment = fm.findFragmentById(LayoutIds.fragment_container)
        }
        // The close listener is set again on every creation because it captures this activity
        // instance.
        when (val f = fragment) {
            is VkUiAuthFragment -> Unit
            // Finish the activity once the browser is closed
            is BrowserFragment -> f.setOnCloseListener { finish() }
        }
    }

    companion object {
        fun start(
            context: Context,
            fragmentClass: Class<out Fragment>,
            args: Bundle
        ) {
            context.startActivity(createIntent(context, fragmentClass, args))
        }

        fun createIntent(
            context: Context,
            fragmentClass: Class<out Fragment>,
            args: Bundle
        ): Intent {
            val intent = Intent(context, AuthVkUiActivity::class.java)
                .putExtra("fragmentClass", fragmentClass)
                .putExtra("args", args)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
