/*
 * Immutable description of one metric event: the action, the view it happened on (NONE by
 * default), the action type, plus optional parameters and HTTP, error and parsing details.
 * Equality and hashing cover all seven fields, so two events built from equal values match in sets
 * and as map keys.
 */
package app.lifecycle.flow

class MetricEvent(
    val action: MetricAction,
    val view: MetricView = MetricView.NONE,
    val actionType: MetricActionType,
    val actionParams: Map<*, *>? = null,
    val httpCode: Int? = null,
    val errorCode: String? = null,
    val parsingError: String? = null,

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MetricEvent) return false

        if (action != other.action) return false
        if (view != other.view) return false
        if (actionType != other.actionType) return false
        // Map equality compares entries by content, so distinct map instances with the same pairs
        // count as equal.
        if (actionParams != other.actionParams) return false
        if (httpCode != other.httpCode) return false
        if (errorCode != other.errorCode) return false
        if (parsingError != other.parsingError) return false

        return true
    }

    /**
     * Folds the fields with the usual 31 multiplier in declaration order; a null optional field
     * adds 0, matching equals, which treats two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + view.hashCode()
        result = 31 * result + actionType.hashCode()
        result = 31 * result + (actionParams?.hashCode() ?: 0)
        result = 31 * result + (httpCode?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (parsingError?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MetricEvent(action=$action, view=$view, actionType=$actionType, actionParams=$actionParams, httpCode=$httpCode, errorCode=$errorCode, parsingError=$parsingError)"
    }


}
