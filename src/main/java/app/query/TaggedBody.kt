/*
 * Holds a request body string together with its tag.
 */
package app.query

class TaggedBody(val tag: String, val requestBody: String)
