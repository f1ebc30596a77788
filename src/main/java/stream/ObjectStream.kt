/*
 * Declares the stream contract as a Presenter for a MessageDisplay view, adding no members.
 */
package stream

import app.core.mvp.MessageDisplay
import app.core.mvp.Presenter

interface ObjectStream : Presenter<MessageDisplay>
