// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The directory's (search's) objects that the tree's copy names but does not look into; the objects of the
// native engine are handles to it, as the copy's own directory classes are.
package ru.alneria.sdk.directory

import ru.alneria.sdk.NativeObject

/** An object of the directory: a place, a building, a stop. */
class DirectoryObject(nativePtr: Long) : NativeObject(nativePtr)

/** One suggestion for the text typed so far. */
class Suggest(nativePtr: Long) : NativeObject(nativePtr)

/** A filter whose choices the directory offers for the current search. */
class DynamicFilter(nativePtr: Long) : NativeObject(nativePtr)

/** A suggestion that starts a search. */
class PerformSearchHandler(nativePtr: Long) : NativeObject(nativePtr)

/** A suggestion that completes the typed text. */
class IncompleteTextHandler(nativePtr: Long) : NativeObject(nativePtr)

/** A search query with the text it was shown with. */
class SearchQueryWithInfo(nativePtr: Long) : NativeObject(nativePtr)

/** What changed in the search history. */
class ChangeType

/** The lower and upper bound of a range filter. */
class Borders

/** The values a range filter may take, in order. */
class OrderedValues

/** The filter for places that are open now. */
class IsOpenNow

/** A public transport timetable given by intervals between departures. */
class PublicTransportIntervalSchedule

/** A public transport timetable given by exact departure times. */
class PublicTransportPreciseSchedule
