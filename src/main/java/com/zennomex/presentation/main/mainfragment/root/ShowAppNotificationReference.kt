/*
 * Function1 bound to a MainPresenterImpl that sends each AppNotificationEntity to the static
 * onAppNotificationShown. The super call records the name and JVM signature that the reference
 * reports through Kotlin reflection.
 */
package com.zennomex.presentation.main.mainfragment.root

import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowAppNotificationReference(receiver: Any) : FunctionReferenceImpl(1, receiver, MainPresenterImpl::class.java, "showAppNotification", "showAppNotification(Lcom/zennomex/feature/inappnotifications/domain/entity/AppNotificationEntity;)V", 0), Function1<AppNotificationEntity, Unit> {
    override fun invoke(p1: AppNotificationEntity): Unit = MainPresenterImpl.onAppNotificationShown(receiver as MainPresenterImpl, p1)
}
