/*
 * Lists public transport kinds, each with an integer code from 0 to 13 that matches its
 * declaration order.
 */
package ru.alneria.sdk.directory

enum class PublicTransportRouteType(val value: Int) {
    BUS(0),
    TROLLEYBUS(1),
    TRAM(2),
    SHUTTLE_BUS(3),
    METRO(4),
    SUBURBAN_TRAIN(5),
    FUNICULAR_RAILWAY(6),
    MONORAIL(7),
    RIVER_TRANSPORT(8),
    CABLE_CAR(9),
    LIGHT_RAIL(10),
    PREMETRO(11),
    LIGHT_METRO(12),
    AEROEXPRESS(13);
    
    companion object
}
