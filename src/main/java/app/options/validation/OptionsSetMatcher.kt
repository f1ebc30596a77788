package app.options.validation

import app.android.extensions.containsAnyVararg

/**
 * Helper for option set matching operations.
 * 
 * Delegates to collection extensions.
 */
internal object OptionsSetMatcher {
    
    /**
     * Check the options collection against an empty list of option IDs.
     * 
     * @param options Collection to check
     * @return result of the collection extension
     */
    fun matchesNoOptions(options: Collection<Int>): Boolean =
        options.containsAnyVararg()
}
