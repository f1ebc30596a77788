package experiments

/**
 * The A/B experiments the main map reads (MainMapFragment injects it; the fragment calls no member of it yet).
 */
interface ExperimentManager
