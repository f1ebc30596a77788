package coreparams

import com.google.gson.Gson

/**
 * Builds the parameters of the core-utils component (CoreUtils.initialize): the app's one Gson instance, which the
 * component hands to AppPreferences.
 */
class CoreParamsBuilder {

    fun create(): Gson = Gson()
}
