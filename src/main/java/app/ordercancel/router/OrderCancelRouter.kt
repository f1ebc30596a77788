/*
 * Adds no members beyond those it inherits from MessageDisplay.
 */
package app.ordercancel.router

import app.core.mvp.MessageDisplay

interface OrderCancelRouter : MessageDisplay
