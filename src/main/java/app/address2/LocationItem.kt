package app.address2

/**
 * Location item to use in any addresses.
 */
sealed class LocationItem
