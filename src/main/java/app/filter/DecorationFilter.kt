/*
 * Single-method predicate over Occasion values, deciding which ones to accept.
 */
package app.filter

import app.city.Occasion

interface DecorationFilter {
  fun accept(decoration: Occasion): Boolean
}
