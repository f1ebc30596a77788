/*
 * Reads A/B test parameter values from a private SharedPreferences file. Each parameter is stored
 * as two entries: key plus "_class" holding a boxed Java class name, and key plus "_value" holding
 * the value. getValue picks the typed getter from that class name and falls back to the caller's
 * default when no class entry exists. A second preferences file is opened alongside and exposed
 * only through a protected getter here. SUPPORTED_VALUE_CLASSES lists the six types that
 * getValue's branches cover.
 */
package com.zennomex.abtesting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.DoubleCompanionObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public class ABTestImpl implements ABTest {
    /**
     * Name of the preferences file getValue reads; mode 0 is Context.MODE_PRIVATE.
     */
    public static final String CURRENT_SHARED_PREFERENCES = "cm-ab-testing-current_shared_preferences";
    public static final Companion Companion = new Companion(null);
    private static final String FIELD_CLASS = "_class";
    private static final String FIELD_VALUE = "_value";
    /**
     * Kotlin classes for the five primitive types plus String, the same six kinds getValue
     * recognises by class name; reachable from the module through Companion.
     */
    protected static final Set<KClass<? extends Object>> SUPPORTED_VALUE_CLASSES = SetsKt.setOf(
            Reflection.getOrCreateKotlinClass(Boolean.TYPE),
            Reflection.getOrCreateKotlinClass(Integer.TYPE),
            Reflection.getOrCreateKotlinClass(Long.TYPE),
            Reflection.getOrCreateKotlinClass(Float.TYPE),
            Reflection.getOrCreateKotlinClass(Double.TYPE),
            Reflection.getOrCreateKotlinClass(String.class));
    /**
     * Name of the second preferences file, held in updatedSharedPreferences and reached here only
     * through getUpdatedSharedPreferences.
     */
    public static final String UPDATED_SHARED_PREFERENCES = "cm-ab-testing-updated_shared_preferences";
    private final SharedPreferences currentSharedPreferences;
    private final SharedPreferences updatedSharedPreferences;

    public ABTestImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences(CURRENT_SHARED_PREFERENCES, 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ES, Context.MODE_PRIVATE)");
        this.currentSharedPreferences = sharedPreferences;
        SharedPreferences sharedPreferences2 = context.getSharedPreferences(UPDATED_SHARED_PREFERENCES, 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "context.getSharedPrefere\u2026ES, Context.MODE_PRIVATE)");
        this.updatedSharedPreferences = sharedPreferences2;
    }

    protected final SharedPreferences getCurrentSharedPreferences() {
        return this.currentSharedPreferences;
    }

    protected final SharedPreferences getUpdatedSharedPreferences() {
        return this.updatedSharedPreferences;
    }

    @Override // com.zennomex.abtesting.ABTest
    public final <T> T getValue(String key, T defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Presence of the class entry, not the value entry, decides whether a stored value exists;
        // for key "color" it checks "color_class".
        if (!this.currentSharedPreferences.contains(getValueClassKey(key))) {
            return defaultValue;
        }
        String valueClass = this.currentSharedPreferences.getString(getValueClassKey(key), null);
        // Matching is by boxed class name such as java.lang.Boolean. An unrecognised or null class
        // name matches no branch, so the caller's default is returned.
        if (Intrinsics.areEqual(valueClass, Boolean.class.getName())) {
            // The fallbacks false, 0 and 0.0f in these branches apply only when the class entry
            // exists but the value entry does not.
            defaultValue = (T) Boolean.valueOf(this.currentSharedPreferences.getBoolean(getValueKey(key), false));
        } else if (Intrinsics.areEqual(valueClass, Integer.class.getName())) {
            defaultValue = (T) Integer.valueOf(this.currentSharedPreferences.getInt(getValueKey(key), 0));
        } else if (Intrinsics.areEqual(valueClass, Long.class.getName())) {
            defaultValue = (T) Long.valueOf(this.currentSharedPreferences.getLong(getValueKey(key), 0));
        } else if (Intrinsics.areEqual(valueClass, Float.class.getName())) {
            defaultValue = (T) Float.valueOf(this.currentSharedPreferences.getFloat(getValueKey(key), 0.0f));
        } else if (Intrinsics.areEqual(valueClass, Double.class.getName())) {
            DoubleCompanionObject doubleCompanionObject = DoubleCompanionObject.INSTANCE;
            // doubles are stored as their raw long bits
            defaultValue = (T) Double.valueOf(Double.longBitsToDouble(this.currentSharedPreferences.getLong(getValueKey(key), 0)));
        } else if (Intrinsics.areEqual(valueClass, String.class.getName())) {
            // Unlike the other branches, a missing value entry here yields null rather than the
            // caller's default.
            defaultValue = (T) this.currentSharedPreferences.getString(getValueKey(key), null);
        }
        return defaultValue;
    }

    protected final String getValueClassKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Suffixes are appended directly, so "price" maps to "price_class" here and "price_value"
        // in getValueKey.
        return key + FIELD_CLASS;
    }

    protected final String getValueKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key + FIELD_VALUE;
    }

    /**
     * Holder for static access from Kotlin; the DefaultConstructorMarker constructor only
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final Set<KClass<? extends Object>> getSUPPORTED_VALUE_CLASSES$cm_ab_testing_release() {
            return ABTestImpl.SUPPORTED_VALUE_CLASSES;
        }
    }
}
