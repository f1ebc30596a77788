/*
 * Satisfies that contract without a body, so BasePresenter supplies all of its behaviour.
 */
package stream

import app.core.mvp.BasePresenter
import app.core.mvp.MessageDisplay

class ObjectStreamImpl :
    BasePresenter<MessageDisplay>(),
    ObjectStream
