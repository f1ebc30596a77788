package core.result

import network.result.ResultStatus
import payment.errors.PaymentError

/**
 * Результат операции, который помимо статуса и ошибки содержит данные [response] типа [T].
 */
class ResponseResult<T>(status: ResultStatus, error: PaymentError?, val response: T) :
    BaseResult(status, error)
