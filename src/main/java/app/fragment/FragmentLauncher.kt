package app.fragment

import androidx.fragment.app.Fragment

/**
 * Даёт полномочия фрагменту в нужный момент открыть какой-нибудь UI
 */
interface FragmentLauncher {

    fun launch(fragment: Fragment)
}
