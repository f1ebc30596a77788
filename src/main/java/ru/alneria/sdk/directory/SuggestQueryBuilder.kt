package ru.alneria.sdk.directory

import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.platform.Locale

/**
 * The [SuggestQueryBuilder] is used to construct [SuggestQuery] object.
 */
class SuggestQueryBuilder(nativePtr: Long) : NativeObject(nativePtr) {
  /**
   * Both factories return a new builder; fromQuery starts from the state of an existing query.
   */
  companion object {
    /**
     * Creates a new instance using query text [queryText].
     *
     * @param queryText is query string.
     *
     * @return fresh [SuggestQueryBuilder].
     */
    @JvmStatic
    external fun fromQueryText(queryText: String): SuggestQueryBuilder

    /**
     * Creates a new instance using query [query]. Query will be used as an initial state for
     * SuggestQueryBuilder.
     * A new SuggestQueryBuilder instance will be created from the passed [SuggestQuery].
     *
     * @param query is a modified query.
     *
     * @return fresh [SuggestQueryBuilder].
     */
    @JvmStatic
    external fun fromQuery(query: SuggestQuery): SuggestQueryBuilder
  }

  /**
   * Builds suggest query.
   *
   * @return [SuggestQuery] that constructed for current SuggestQueryBuilder.
   */
  external fun build(): SuggestQuery

  /**
   * Configures searchNearby property in the [SuggestQueryBuilder].
   *
   * Returns updated [SuggestQueryBuilder].
   *
   * @param searchNearby is true if search is based on current location or SpatialRestriction.
   */
  external fun setSearchNearby(searchNearby: Boolean): SuggestQueryBuilder

  /**
   * Configures suggestorType property in the [SuggestQueryBuilder].
   *
   * Returns updated [SuggestQueryBuilder].
   *
   * @param suggestorType is type of suggestor.
   */
  external fun setSuggestorType(suggestorType: SuggestorType): SuggestQueryBuilder

  /**
   * Configures limit property in the [SuggestQueryBuilder].
   *
   * Returns updated [SuggestQueryBuilder].
   *
   * @param limit is limit of results of search.
   */
  external fun setLimit(limit: Int): SuggestQueryBuilder

  /**
   * Configures allowedResultTypes property in the [SuggestQueryBuilder].
   *
   * Returns updated [SuggestQueryBuilder].
   *
   * @param allowedResultTypes is list of allowed result types.
   */
  external fun setAllowedResultTypes(allowedResultTypes: List<SuggestedType>): SuggestQueryBuilder

  /**
   * Configures areaOfInterest property in the [SuggestQueryBuilder].
   *
   * Returns updated [SuggestQueryBuilder].
   *
   * @param rect is rectangle that describes suggestor area of interest.
   */
  external fun setAreaOfInterest(rect: GeoRect): SuggestQueryBuilder

  /**
   * Configures spatialRestriction property in the [SuggestQueryBuilder].
   *
   * Returns updated [SuggestQueryBuilder].
   *
   * @param spatialRestriction is list of points that describes suggestor area of interest.
   */
  external fun setSpatialRestriction(spatialRestriction: List<GeoPoint>): SuggestQueryBuilder

  /**
   * Configures locale property in the [SuggestQueryBuilder].
   *
   * Returns updated [SuggestQueryBuilder].
   *
   * @param locale is [ru.alneria.sdk.platform.Locale] for localization.
   */
  external fun setLocale(locale: Locale): SuggestQueryBuilder
}
