package app.results

/**
 * A result that ResultsProcessor hands from one screen to the subscribers of its tag.
 */
interface ResultData
