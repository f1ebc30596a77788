/*
 * Callback that receives the class of each Event that is added.
 */
package app.signal;

import events.Event;

/**
 * Слушатель изменений компонентов
 */
public interface ComponentListener {

    void onComponentAdded(Class<? extends Event> event);
}
