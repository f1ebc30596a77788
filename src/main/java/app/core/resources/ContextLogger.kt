/*
 * Keeps a Context and an ErrorLogger as private constructor properties and declares no members.
 */
package app.core.resources

import android.content.Context
import errorlog.ErrorLogger

class ContextLogger(
        private val context: Context,
        private val errorLogger: ErrorLogger
) {

}
