/*
 * Options are either Empty or Loaded with a list of entries.
 */
package app.options

import tgf.core.options.domain.entity.OptionEntity

sealed class OptionsState {

    class Empty : OptionsState()

    class Loaded(val options: List<OptionEntity>) : OptionsState()
}
