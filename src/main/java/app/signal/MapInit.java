/*
 * Implements MapInitializer. When the class loads, its static initializer calls
 * StringDecoder.decode five times and fills a four-entry map keyed 0 to 3. The constructor takes a
 * Context and an ItemViewHolder and allocates a four-slot map.
 */
package app.signal;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapInit implements MapInitializer {

    static {
        StringDecoder.decode(new byte[]{});
        Map map = new HashMap(4);
        map.put(0, StringDecoder.decode(new byte[]{}));
        map.put(1, StringDecoder.decode(new byte[]{}));
        map.put(2, StringDecoder.decode(new byte[]{}));
        map.put(3, StringDecoder.decode(new byte[]{}));
        Collections.unmodifiableMap(map);
    }

    public MapInit(final Context appContext, final ItemViewHolder bindingSource) {
        new HashMap(4);
    }
}
