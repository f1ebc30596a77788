/*
 * Pairs a result with the tag it was sent under.
 */
package app.results

class TaggedResult(
    val tag: String,
    val data: ResultData,
)
