/*
 * Creates the default map source for a context through DgisSource.
 */
package ru.alneria.sdk

import ru.alneria.sdk.map.DgisSource
import ru.alneria.sdk.map.Source

fun createDefaultSource(context: Context): Source {
    return DgisSource.createDgisSource(context)
}
