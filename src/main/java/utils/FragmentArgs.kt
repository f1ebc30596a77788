package utils

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Gives the fragment a new arguments bundle filled by [block] and returns the fragment.
 */
inline fun <T : Fragment> T.withArgs(block: Bundle.() -> Unit): T {
    arguments = Bundle().apply(block)
    return this
}
