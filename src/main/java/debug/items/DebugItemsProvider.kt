/*
 * Builds the about-screen item list from the WebViewLauncher URLs and the build flavor. The order
 * is user agreement, privacy policy, a divider, then analytics settings. The list is built once,
 * on the first getItems call, and the same list is returned whatever flag is passed.
 */
package debug.items

import app.about.AboutItem
import app.about.AboutItemCustom
import app.about.AboutItemData
import app.about.AboutItemData.AboutItemDataType.WEB_VIEW
import app.about.AboutItemDivider
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import com.zennomex.core.customtabs.WebViewLauncher
import ui.strings.StringRes

class DebugItemsProvider(
    private val resourceUtils: ResourceProvider
) : DebugItemsSource {

    /**
     * Lazy, so the URLs and strings are read on first use only; later URL changes do not show up.
     */
    private val items by lazy {
        buildItems()
    }

    private fun buildItems(): List<AboutItem> {
        val aboutItemList = mutableListOf<AboutItem>()

        with(WebViewLauncher) {
            // An empty URL drops the entry. The flavor only chooses which title string is used.
            if (userAgreementUrl.isNotEmpty()) {
                if (BuildFlavor.isWbTaxiBuild) {
                    aboutItemList.add(
                        AboutItemData(
                            title = resourceUtils.getString(
                                StringRes.user_agreement_wb
                            ),
                            url = userAgreementUrl,
                            type = WEB_VIEW
                        )
                    )
                } else {
                    aboutItemList.add(
                        AboutItemData(
                            title = resourceUtils.getString(
                                StringRes.user_agreement
                            ),
                            url = userAgreementUrl,
                            type = WEB_VIEW
                        )
                    )
                }
            }

            if (privacyPolicyUrl.isNotEmpty()) {
                aboutItemList.add(
                    AboutItemData(
                        title = resourceUtils.getString(
                            StringRes.privacy_policy
                        ),
                        url = privacyPolicyUrl,
                        type = WEB_VIEW
                    )
                )
            }
            // When newDriverUrl is non-empty, only a divider is added and no entry for that URL.
            if (newDriverUrl.isNotEmpty()) {
                aboutItemList.add(AboutItemDivider)
            }
        }

        // The analytics settings entry is added only in this flavor, and it is always last.
        if (BuildFlavor.isWbTaxiBuild) {
            aboutItemList.add(
                    AboutItemCustom(
                            title = resourceUtils.getString(
                                StringRes.analytics_settings
                            ),
                            what = AboutItemCustom.AboutItemCustomKind.ANALYTICS_SETTINGS
                    )
            )
        }

        return aboutItemList
    }

    override fun getItems(needShowDebugItems: Boolean): List<AboutItem> {
        return items
    }
}
