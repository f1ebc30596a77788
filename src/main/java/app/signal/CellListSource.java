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
    List<androidx.core.util.Pair<Integer, String>> getCellEntries();
}
