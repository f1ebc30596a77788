package server

import android.app.Application
import androidhost.AndroidKeyStoreProvider
import app.server2.ServerEndpoint
import app.settings3.AppInitializer
import app.settings3.ServerPreferences
import app.query.QueryBuilder
import app.server2.ServerAddress
import appserver.AppServer
import appserver.ServerState
import app.settings.parser.ConfigParser
import endpoint.Endpoint
import kotlinx.coroutines.runBlocking
import logging.Logger
import network.httpclient.SimpleHttpClient
import network.result.SuccessResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import repository.config.RepositoryUrlConfig
import request.encryption.WithEncryptionRequest
import tgf.core.constants.TGFService

/** The app's HttpClient reaches the server's stand-in through the app's server list and reads its answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerStandInTest {
    @get:Rule val dir = TemporaryFolder()

    @Test
    fun theStartsAuthSettingsAndSettingsComeFromTheStandIn() = runBlocking {
        AppServer().start().use { server ->
            server.trustThisServer(dir.root)
            AndroidKeyStoreProvider.install()
            val app = RuntimeEnvironment.getApplication()
            AppInitializer.initialize(app)
            RepositoryUrlConfig.setAddedAddresses(listOf(ServerAddress.parse(server.addressEntry())!!))
            val client = SimpleHttpClient(Logger.TimberLogger(), null)
            val body = QueryBuilder().appendString("type_query", "get_auth_settings")

            val result = client.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), body).execute()

            assertTrue("$result", result is SuccessResult)
            val setting = (result as SuccessResult).data.getJSONArray("array").getJSONObject(0)
            assertEquals(TGFService.TAXI_CTMB, TGFService.fromCode(setting.getString("tp")))
            assertEquals(server.state.authSettings[0].codeLength, setting.getInt("acl"))
            // The server found is kept (encrypted) for the next start.
            assertEquals(server.httpsPort, ServerEndpoint.parse(ServerPreferences(app).lastServerAddress!!)!!.httpsPort)

            // The settings of the city asked for, with the regions and the Google Maps map on (the 2GIS one can't run here).
            server.state.cities += ServerState.City(2, "Moscow", "1", 55.75, 37.62, 40.0, 3.0, 643)
            val query = QueryBuilder().appendString("type_query", "get_settings").appendInt("city", 2)
            val answer = client.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), query).execute()
            val settings = ConfigParser().parseSettings((answer as SuccessResult).data, false).settings!!
            assertEquals(2, settings.cityInfo!!.id)
            assertTrue(settings.isUseGoogleMaps)
            assertEquals(setOf(477, 2), settings.regions.map { it.cityId }.toSet())
        }
    }
}
