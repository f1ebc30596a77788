/*
 * Signals a null required response field, keeping the field name as a property.
 */
package payment.spay

class NullResponseFieldException(
    val field: String
): IllegalStateException("Required field is null at the response $field")
