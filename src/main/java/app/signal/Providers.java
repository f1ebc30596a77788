/*
 * Static factories for cell components, providers and collectors. Every collector shares one
 * CacheImpl and one CellValidator. createCollector picks CollectorV29 on API 29 and later and
 * CollectorLegacy otherwise, passing maxRecords through unchanged.
 */
package app.signal;

import android.content.Context;
import android.os.Build;

public final class Providers {
    private static final CacheImpl cache = new CacheImpl();
    private static final Validator validator = new CellValidator();

    static CellComponent createCellComponent(Context appContext) {
        return new CellComponentImpl(appContext);
    }

    public static ProviderApi createProvider(Context appContext) {
        return new ProviderImpl(appContext);
    }

    static Collector createCollector(Context context, int maxRecords) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new CollectorV29(context, maxRecords, cache, validator);
        } else {
            return new CollectorLegacy(context, maxRecords, cache, validator);
        }
    }
}
