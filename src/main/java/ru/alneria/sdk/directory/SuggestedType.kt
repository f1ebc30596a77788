/*
 * Enumerates the directory object kinds a suggestion can carry, such as administrative divisions,
 * roads, organizations and stations, and serves as the element type for
 * SuggestQueryBuilder.setAllowedResultTypes. Each entry holds an explicit value from 0 to 32 with
 * no gaps.
 */
package ru.alneria.sdk.directory

/**
 * Directory object type.
 */
enum class SuggestedType(val `value`: Int) {
  ADM_DIV_CITY(0),
  ADM_DIV_COUNTRY(1),
  ADM_DIV_DISTRICT(2),
  ADM_DIV_DISTRICT_AREA(3),
  ADM_DIV_DIVISION(4),
  ADM_DIV_LIVING_AREA(5),
  ADM_DIV_PLACE(6),
  ADM_DIV_REGION(7),
  ADM_DIV_SETTLEMENT(8),
  ATTRACTION(9),
  ATTRIBUTE(10),
  BRANCH(11),
  BUILDING(12),
  COORDINATES(13),
  CROSSROAD(14),
  KILOMETER_ROAD_SIGN(15),
  MARKET_ATTRIBUTE(16),
  MARKET_BRAND(17),
  MARKET_CATEGORY(18),
  MARKET_SUGGESTOR_CATEGORY(19),
  META_RUBRIC(20),
  ORG(21),
  PARKING(22),
  ROAD(23),
  ROUTE(24),
  ROUTE_TYPE(25),
  RUBRIC(26),
  STATION(27),
  STATION_ENTRANCE(28),
  STATION_METRO(29),
  STREET(30),
  TEXT(31),
  UNKNOWN(32);

  companion object
}
