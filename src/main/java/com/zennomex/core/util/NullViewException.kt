/*
 * State exception whose message names the fragment lacking a view.
 */
package com.zennomex.core.util

import androidx.fragment.app.Fragment

class NullViewException(fragment: Fragment) : IllegalStateException(
    "Fragment $fragment did not return a View from onCreateView() or this was called before onCreateView()."
)
