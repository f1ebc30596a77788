/*
 * Application subclass whose dependency injection hook does nothing here.
 */
package com.zennomex

import app.torsatro.TorsaTroApplication

class CMApplication : TorsaTroApplication() {

    override fun injectDependencies() {
        // Intentionally left empty.
    }
}
