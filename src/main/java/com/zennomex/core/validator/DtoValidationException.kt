/*
 * Exception for a DTO that failed validation; its message names the class and the invalid fields.
 */
package com.zennomex.core.validator

/**
 * Ошибка валидации DTO
 */
class DtoValidationException(private val className: String,
                             private val invalidFields: List<String>) : Exception() {
    override val message: String?
        get() = "$className validation error. Fields $invalidFields have invalid state."
}
