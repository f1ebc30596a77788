/*
 * Wraps ConsentPresenter.onLinkClicked as a one-argument Kotlin function, and VkConsentView passes
 * it to the service-privacy TermsLinkHelper. When invoked, it rejects a null link, casts the
 * stored receiver to ConsentPresenter and forwards the link string.
 */
package com.vk.auth.ui.consent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class PrivacyLinkHandler extends FunctionReference implements Function1<java.lang.String, Unit> {
    @java.lang.Override()
    public Unit invoke(@org.jetbrains.annotations.NotNull()
    java.lang.String p1) {
        Intrinsics.checkParameterIsNotNull(p1, "p1");
        ((ConsentPresenter)this.receiver).onLinkClicked(p1);
        return Unit.INSTANCE;
    }
    
    @java.lang.Override()
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ConsentPresenter.class);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getName() {
        // getOwner, getName and getSignature describe the referenced member to Kotlin's reflection
        // support.
        return "onLinkClicked";
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSignature() {
        return "onLinkClicked(Ljava/lang/String;)V";
    }
    
    PrivacyLinkHandler(ConsentPresenter presenter) {
        // The 1 is the function's arity, and the presenter becomes the receiver that each invoke
        // casts and calls.
        super(1, (java.lang.Object)presenter);
    }
}
