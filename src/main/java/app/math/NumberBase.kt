/*
 * Declares an empty class with no members, properties or behavior.
 */
package app.math

class NumberBase
