package com.zennomex.manager

import java.io.IOException

/**
 * Выбрасывается, когда не удалось подключиться к хосту
 */
class HostConnectionCheckException : IOException()
