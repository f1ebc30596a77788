package chat.sync

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class OkkStatusSyncResult(
    status: ResultStatus,
    error: PaymentError?,
    val okkStatus: Int,
    val syncId: Int
) : BaseResult(status, error)
