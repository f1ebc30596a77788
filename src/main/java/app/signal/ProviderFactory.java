/*
 * Static factory that creates a LoggerImpl for the given Context.
 */
package app.signal;

import android.content.Context;

import core.Logger;

public interface ProviderFactory {

    static Logger create(Context appContext) {
        return new LoggerImpl(appContext);
    }
}
