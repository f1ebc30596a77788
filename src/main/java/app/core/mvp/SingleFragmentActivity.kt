/*
 * Activity base that hosts one fragment in a single container. On first creation it builds the
 * fragment through createFragment() and adds it under a class-specific tag. After recreation it
 * looks up the restored fragment by that tag. When fitSystemWindow is true, the container's
 * padding tracks the window insets.
 */
package app.core.mvp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.getNavigationBarsInsets
import app.ui.insets.setInsetsListener

abstract class SingleFragmentActivity<T : Fragment>(
    private val fitSystemWindow: Boolean = true
) : PresenterActivity() {

    /**
     * Includes the concrete class name, so each subclass uses its own tag.
     */
    protected val fragmentTag = "tag_single_fragment_activity_" + javaClass.name

    protected lateinit var fragment: T

    abstract fun createFragment(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)

        if (fitSystemWindow) {
            val fragmentHolder: View = findViewById(R.id.fragment_container)
            // Top padding follows the system bar inset and bottom the IME and system bar
            // inset, keeping content clear of both.
            fragmentHolder.setInsetsListener { view, insets ->
                val paddingTop = insets.getImeAndSystemBarsInsets().top
                val paddingBottom = insets.getImeAndSystemBarsInsets().bottom
                // Only the top and bottom padding change; left and right padding stay as they
                // were.
                view.setPadding(
                    view.paddingLeft,
                    paddingTop,
                    view.paddingRight,
                    paddingBottom
                )
            }
        }

        // After recreation the fragment manager has already restored the fragment, so only a first
        // launch builds a new one.
        if (savedInstanceState == null) {
            fragment = createFragment()
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, fragmentTag)
                .commit()
        } else {
            @Suppress("UNCHECKED_CAST")
            fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as T
        }
    }
}
