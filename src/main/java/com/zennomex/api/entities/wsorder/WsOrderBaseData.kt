package com.zennomex.api.entities.wsorder

/**
 * Базовый класс для классов с данными внутри WsOrderBaseMessage
 */
sealed class WsOrderBaseData
