// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The locale the SDK's texts come in.
package ru.alneria.sdk.platform

class Locale
