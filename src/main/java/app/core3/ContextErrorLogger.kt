/*
 * Stores a Context and an ErrorLogger as private properties, with no methods.
 */
package app.core3

import android.content.Context
import app.errorlogging.ErrorLogger

class ContextErrorLogger(
    private val context: Context,
    private val errorLogger: ErrorLogger
)
