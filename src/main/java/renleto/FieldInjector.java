/*
 * Static setters that write a presenter and a ResourceProvider into a PromotionsFragment's fields;
 * the presenter is typed ObjectStream.
 */
package renleto;

import app.core.resources.ResourceProvider;

import stream.ObjectStream;

public final class FieldInjector {
    public static void injectPresenter(PromotionsFragment instance, ObjectStream presenter) {
        instance.presenter = presenter;
    }

    public static void injectResourceUtils(PromotionsFragment instance, ResourceProvider resourceUtils) {
        instance.resourceUtils = resourceUtils;
    }
}
