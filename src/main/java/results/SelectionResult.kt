package results

import app.results.ResultData

/**
 * Sent by the address picker under the caller's result tag once an address was picked; it carries
 * no data: the picked address is already in the order draft.
 */
class SelectionResult : ResultData
