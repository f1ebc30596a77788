/*
 * Lists what the loyalty program feature must be handed from outside when
 * LoyaltyProgramComponent.Factory creates its component. These are the Application, preferences,
 * feature toggles, schedulers, logging and error reporting, text and price formatting, city and
 * time zone settings, account and order interactors, curtain and in-app notification helpers,
 * analytics and list mappers. Each entry is a no-argument getter, so the feature depends only on
 * these types and not on how the providing side builds them.
 */
package com.zennomex.feature.loyaltyprogram.ui.di

import android.app.Application
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import logging.Logger
import text.format.ApiErrorMessages
import errorlog.ErrorLogger
import curtain.CurtainManager
import promo.interactor.PiramideInteractor
import app.inappnotification.factory.AppNotificationFactory
import com.zennomex.feature.loyaltyprogram.analytics.LoyaltyProgramAnalytics
import app.settings.AppPreferences
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.core.price.PriceFormatter
import app.feature.toggle.FeatureToggleStore
import sd.LoyaltyProgramPaginationItemsMapper
import citytime.TimeZoneResolver
import tgf.feature.inappnotification.AppNotificationController
import app.family.PersonalAccountInteractor
import privilege.LoyaltyProgramPrivilegeCardMapper

interface LoyaltyProgramDependencies {
    fun appPrefs(): AppPreferences
    fun loyaltyProgramPrivilegeCardMapper(): LoyaltyProgramPrivilegeCardMapper
    fun loyaltyProgramPaginationItemsMapper(): LoyaltyProgramPaginationItemsMapper
    fun appNotificationController(): AppNotificationController
    fun loyaltyProgramAnalytics(): LoyaltyProgramAnalytics
    fun appNotificationBuilder(): AppNotificationFactory
    fun crossCitySettingsInteractor(): CrossCitySettingsInteractor
    fun personalAccountInteractor(): PersonalAccountInteractor
    fun piramideInteractor(): PiramideInteractor
    fun citySettingsInteractor(): CitySettingsInteractor
    fun priceFormat(): PriceFormatter
    fun modalCurtainController(): CurtainManager
    fun application(): Application
    fun timezoneProvider(): TimeZoneResolver
    /**
     * The return type is PreparingOrderPresenter under an import alias, so callers only see the
     * interactor name.
     */
    fun preparingOrderInteractor(): PreparingOrderInteractor
    fun resourceUtils(): ResourceProvider
    fun apiErrorUtils(): ApiErrorMessages
    fun errorLogger(): ErrorLogger
    fun logger(): Logger
    fun appScheduler(): SchedulerProvider
    fun featureToggle(): FeatureToggleStore
}
