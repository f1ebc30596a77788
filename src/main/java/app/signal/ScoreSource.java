package app.signal;

/**
 * Источник скора
 */
public interface ScoreSource {

    /**
     * Получить скор
     */
    int getScore();

}
