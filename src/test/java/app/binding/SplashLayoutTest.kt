/*
 * Inflates the splash layout through its generated binding in a bare Application, then checks that
 * both stubs are bound and that the default logo stub turns into an ImageView with a drawable.
 */
package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.ImageView
import com.zennomex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The splash screen's layout inflates with the app's theme, binds its views, and its logo stub inflates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashLayoutTest {
    @Test
    fun splashLayoutBindsAndInflatesTheLogo() {
        // The app's theme wraps the context so the layout's themed attributes resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = SplashBinding.inflate(LayoutInflater.from(context), null, false)
        assertEquals(R.id.newYearStub, binding.newYearStub.id)
        // inflate swaps the stub for its layout in the stub's parent, which the last assert
        // expects to be the binding's root.
        val logo = binding.defaultStub.inflate()
        assertTrue(logo is ImageView && (logo as ImageView).drawable != null)
        assertEquals(binding.root, logo.parent)
    }
}
