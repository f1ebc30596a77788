/*
 * Builds the list of tariff style cards once, when the repository is constructed, and exposes it
 * as a state flow. Two cards are always included. A delivery card is added after them when the
 * default region has option 13 or when the tariff categories include courier.
 */
package app.di.composition

import app.options.interactor.OptionsInteractor
import regions.RegionsInteractor
import tariffs2.TariffsInteractor
import app.ui.style.ServiceStyles
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import rating.card.OptionCard
import tgf.core.constants.TariffCategory

class TariffCatalogRepository(
    private val regionsInteractor: RegionsInteractor,
    private val optionsInteractor: OptionsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val config: ServiceStyles,
) : TariffCatalogSource {

    /**
     * The list is computed a single time during construction, and nothing in this class emits a
     * new value. Later changes to options or categories are therefore not reflected in the flow.
     */
    private val _tariffs = MutableStateFlow(buildTariffs())
    override val tariffs: StateFlow<List<OptionCard>>
        get() = _tariffs

    private fun buildTariffs(): List<OptionCard> {
        val tariffs = mutableListOf(
            config.oneToManyStyle,
            config.forFriendsStyle,
        )

        // The delivery card is skipped only when both checks fail. If either the region option or
        // the courier category is present, execution falls through to the append.
        if (!optionsInteractor.hasOption(
                RegionsInteractor.defaultRegionId(),
                13
            ) &&
            !tariffsInteractor.getCategories().contains(TariffCategory.COURIER)
        ) {
            return tariffs
        }

        tariffs += config.deliveryStyle
        return tariffs
    }

}
