/*
 * Marker interface that extends MapItem without adding any members.
 */
package app.map.model

interface MapInteractive : MapItem
