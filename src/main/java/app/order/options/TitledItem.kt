/*
 * Sealed family of four item kinds that share a title, an optional description and a clearable
 * flag and differ only by type, so a when over them is exhaustive.
 */
package app.order.options

/**
 * The private constructor limits subclasses to these nested ones.
 */
sealed class TitledItem private constructor(
    val title: String,
    val description: String?,
    val clearable: Boolean
) {

    class TitledItemA(
        title: String,
        description: String?,
        clearable: Boolean
    ) : TitledItem(title, description, clearable)

    class TitledItemB(
        title: String,
        description: String?,
        clearable: Boolean
    ) : TitledItem(title, description, clearable)

    class TitledItemC(
        title: String,
        description: String?,
        clearable: Boolean
    ) : TitledItem(title, description, clearable)

    class TitledItemD(
        title: String,
        description: String?,
        clearable: Boolean
    ) : TitledItem(title, description, clearable)
}
