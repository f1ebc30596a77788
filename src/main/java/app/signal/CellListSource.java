package app.signal;

import java.util.List;

/**
 * Источник ячеек сети
 */
public interface CellListSource {

    boolean hasData();

    /**
     * Получить список ячеек сети
     */
    List<t1.c_2<Integer, String>> getCellEntries();
}
