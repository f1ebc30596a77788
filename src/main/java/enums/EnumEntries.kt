package enums

/**
 * Стандартный контейнер для всех значений [enum] класса.
 */
public interface EnumEntries<E : Enum<E>> : List<E>
