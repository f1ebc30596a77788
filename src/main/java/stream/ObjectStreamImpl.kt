package stream

import app.core.mvp.BasePresenter

/**
 * Adds no members of its own; all behaviour comes from BasePresenter<Any>.
 */
class ObjectStreamImpl :
    BasePresenter<Any>(),
    ObjectStream
