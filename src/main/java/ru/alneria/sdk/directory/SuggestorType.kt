/*
 * Six suggestor kinds, coded 0 to 5, chosen through SuggestQueryBuilder.setSuggestorType.
 */
package ru.alneria.sdk.directory

/**
 * Type of suggestor.
 */
enum class SuggestorType(val `value`: Int) {
  ADDRESS(0),
  CITY_SELECTOR(1),
  OBJECT(2),
  PLACES(3),
  ROUTE_ENDPOINT(4),
  RUBRIC(5);

  companion object
}
