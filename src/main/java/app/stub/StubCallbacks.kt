/*
 * Empty class implementing ResultData, imported here under the alias ResultPayload.
 */
package app.stub

import app.results.ResultData as ResultPayload

class StubCallbacks : ResultPayload
