package app.stub

import app.results.ResultPayload

/**
 * This type adds no members to ResultPayload.
 */
class StubCallbacks : ResultPayload
