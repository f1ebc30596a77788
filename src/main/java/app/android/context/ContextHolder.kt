/*
 * Contract for storing an Android Context and handing it back later.
 */
package app.android.context

import android.content.Context

interface ContextHolder {

    fun setContext(context: Context)

    fun getContext(): Context

}
