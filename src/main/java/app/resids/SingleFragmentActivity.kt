/*
 * Activity base that shows one fragment of type T in the common container and can pad that
 * container for the system bars. On a fresh start it builds the fragment through createFragment
 * and adds it under a fixed tag. After recreation it takes the fragment that the fragment manager
 * restored under the same tag.
 */
package app.resids

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getSystemBarsAndIme

/**
 * Activity с одним фрагментом.
 */
@Suppress("LeakingThis")
abstract class SingleFragmentActivity<T : Fragment>(
    private val fitSystemWindow: Boolean = true
) : BaseMvpActivity() {

    /**
     * The tag includes the concrete class name, so each subclass finds only its own fragment.
     */
    protected val fragmentTag = "tag_single_fragment_activity_" + javaClass.name

    protected lateinit var fragment: T

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so BaseMvpActivity has set the night mode and its dependencies before the
        // layout is inflated.
        super.onCreate(savedInstanceState)

        setContentView(ResLayouts.singleFragment)
        // Top padding follows the status bar and bottom padding follows the system bars plus the
        // keyboard; the side padding is kept.
        if (fitSystemWindow) {
            val fragmentContainer = findViewById<View>(CommonIds.fragmentContainer)
            fragmentContainer.doOnApplyWindowInsets { view, insets ->
                view.setPadding(
                    view.paddingLeft,
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    view.paddingRight,
                    insets.getSystemBarsAndIme().bottom
                )
            }
        }

        // Only a fresh create adds the fragment; on recreation the fragment manager has already
        // restored it, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            // The field is set at once, but commit() runs the transaction later, so the fragment
            // may not yet be attached when onCreate returns.
            fragment = createFragment()
            supportFragmentManager
                .beginTransaction()
                .replace(CommonIds.fragmentContainer, fragment, fragmentTag)
                .commit()
        } else {
            fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as T
        }
    }

    abstract fun createFragment(): T
}
