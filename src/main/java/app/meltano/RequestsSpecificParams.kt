/*
 * Declares the read-only values an implementation must supply: session credentials, app, build and
 * platform identity, device UUID, default, enabled and available services, current language,
 * application type and secret key.
 */
package app.meltano

import app.taxi.ServiceProvider
import tgf.core.constants.TGFService

interface RequestsSpecificParams {
    val authKey: String
    val isAuthorized: Boolean
    val sessionHash: String
    val sessionToken: String

    val appVersionCode: Int
    val apiVersion: Int
    val appBuild: String
    val platformName: String
    val platformShort: String
    val deviceUuid: String
    val gcmType: Int

    val defaultService: TGFService
    val defaultServiceType: TGFService
    val serviceId: Int
    val enabledServices: List<TGFService>
    val availableServices: List<TGFService?>

    val currentLanguage: String
    val applicationType: ServiceProvider
    val secretKey: String
}
