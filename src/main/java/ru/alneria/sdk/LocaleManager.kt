/*
 * Passes a list of locale strings to native code through JNI.
 */
package ru.alneria.sdk

class LocaleManager(nativePtr: Long) : NativeObject(nativePtr) {

    external fun overrideLocales(locales: List<String>)

    companion object ;
}
