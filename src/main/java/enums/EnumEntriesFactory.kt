package enums

/**
 * Возвращает [EnumEntries] для заданного массива значений перечисления.
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
