/*
 * Never computes a font hash itself. readValue returns only what getCachedValue yields, and throws
 * SignalUnavailableException when that is null. The SignalSource passed in is exposed through
 * getStorage for PersistentValue.
 */
package app.device2;

import app.signal.PersistentValue;
import app.signal.SignalSource;

class OsFontsHashProvider extends BaseSignal<Integer> implements PersistentValue<Integer> {
    private final SignalSource cache;

    OsFontsHashProvider(SignalSource cache) {
        super(parameters.SignalType.OSFontsHash);
        this.cache = cache;
    }

    @Override
    protected Integer readValue() throws SignalNotFoundException, CaptureNotStartedException, SignalUnavailableException {
        Integer value = getCachedValue();
        if (value != null) {
            return value;
        }
        throw new SignalUnavailableException("cachedValue == null");
    }

    @Override
    public SignalSource getStorage() {
        return cache;
    }
}
