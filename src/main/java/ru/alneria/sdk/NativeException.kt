package ru.alneria.sdk

/**
 * Исключение, возбуждаемое при ошибках на стороне ядра.
 * @param message Описание ошибки
 */
public class NativeException(message: String) : RuntimeException(message)
