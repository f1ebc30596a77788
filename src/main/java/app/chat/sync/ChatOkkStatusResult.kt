/*
 * Status result carrying the numeric okkStatus and the sync id it belongs to.
 */
package app.chat.sync

import network.result.StatusResult
import result.ResultStatus
import app.order.error.PaymentError

class ChatOkkStatusResult(status: ResultStatus, error: PaymentError?, val okkStatus: Int, val syncId: Int) : StatusResult(status, error)
