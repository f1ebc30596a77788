package config

/**
 * The remote configuration the main map reads (MainMapFragment injects it; the fragment calls no member of it yet).
 */
interface ConfigProvider
