/*
 * Location service contract that adds no members to LocationProvider.
 */
package app.location6

interface LocationService : LocationProvider
