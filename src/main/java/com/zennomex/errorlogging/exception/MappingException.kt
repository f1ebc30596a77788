package com.zennomex.errorlogging.exception

/**
 * Исключение, сигнализирующее, что произошла ошибка в ходе выполнения маппинга сущности.
 */
class MappingException : Exception()
