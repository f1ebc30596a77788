/*
 * Builds a list of AboutItem entries once, from the URLs WebViewOpener returns and strings from
 * the resource provider, and returns that same list on every call. Each entry is added only when
 * its URL is non-empty, in a fixed order: user agreement, privacy policy, then an empty item.
 */
package domain.factory

import app.about2.AboutItem
import app.about2.AboutItemData
import app.about2.AboutItemEmpty
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import app.res.ResourceIdsExtra
import com.zennomex.core.customtabs.WebViewOpener

class HelpMenuProviderImpl(
    private val resourceUtils: ResourceProvider,
) : HelpMenuProvider {
    /**
     * The lazy delegate runs buildItems on first access only, so URLs or flags that change
     * afterwards are not reflected in the cached list.
     */
    private val cachedItems = lazy(::buildItems)

    private fun buildItems(): List<AboutItem> = buildList {
        if (WebViewOpener.getUserAgreementUrl().isNotEmpty()) {
            // Partner brands get a different label for the user agreement entry but the same link
            // and item type.
            if (FeatureFlags.instance.isPartnerBrand) {
                add(
                    AboutItemData(
                        name = resourceUtils.getString(ResourceIdsExtra.user_agreement_partner),
                        link = WebViewOpener.getUserAgreementUrl(),
                        aboutItemType = AboutItemData.AboutItemType.WEB_VIEW
                    )
                )
            } else {
                add(
                    AboutItemData(
                        name = resourceUtils.getString(ResourceIdsExtra.user_agreement),
                        link = WebViewOpener.getUserAgreementUrl(),
                        aboutItemType = AboutItemData.AboutItemType.WEB_VIEW
                    )
                )
            }
        }
        if (WebViewOpener.getPrivacyPolicyUrl().isNotEmpty()) {
            add(
                AboutItemData(
                    name = resourceUtils.getString(ResourceIdsExtra.privacy_policy),
                    link = WebViewOpener.getPrivacyPolicyUrl(),
                    aboutItemType = AboutItemData.AboutItemType.WEB_VIEW
                )
            )
        }
        // A non-empty driver URL adds the AboutItemEmpty object rather than an entry that carries
        // the link.
        if (WebViewOpener.getNewDriverUrl().isNotEmpty()) {
            add(AboutItemEmpty)
        }
    }

    private val items by cachedItems

    override fun getItems(needShowDebugItems: Boolean): List<AboutItem> {
        return items
    }
}
