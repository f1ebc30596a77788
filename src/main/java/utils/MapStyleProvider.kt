package utils

/**
 * The main map's style choice (MainMapFragment injects it; the fragment calls no member of it yet).
 */
interface MapStyleProvider
