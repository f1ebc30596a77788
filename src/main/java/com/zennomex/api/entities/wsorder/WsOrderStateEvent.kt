package com.zennomex.api.entities.wsorder

/**
 * Класс-обертка для передачи информации о WS-событии заказа
 *
 * @param isFailure Флаг, что сама WS-связь в данный момент находится в фейловом состоянии -
 *        выключен интернет, обрыв и тд
 * @param response Ответ сервера - не null, если isFailure - false
 */
data class WsOrderStateEvent(
    val isFailure: Boolean = false,
    val response: WsOrderBaseResponse<WsOrderStateData>? = null
)
