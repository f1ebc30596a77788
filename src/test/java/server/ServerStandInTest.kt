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
import app.factory.FavoriteOrdersRepository
import app.settings3.ServiceSource
import addressresources.AddressesResourceUtils
import java.lang.reflect.Proxy
import endpoint.Endpoint
import kotlinx.coroutines.runBlocking
import logging.GlobalLoggerHolder
import logging.Logger
import network.httpclient.SimpleHttpClient
import network.result.SuccessResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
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
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; trustThisServer writes
     * into it.
     */
    @get:Rule val dir = TemporaryFolder()

    @Test
    fun theStartsAndASignedInUsersQueriesComeFromTheStandIn() = runBlocking {
        AppServer().start().use { server ->
            server.trustThisServer(dir.root)
            AndroidKeyStoreProvider.install()
            val app = RuntimeEnvironment.getApplication()
            AppInitializer.initialize(app)
            // The `!!` fails the test if the server's address entry does not parse.
            RepositoryUrlConfig.setAddedAddresses(listOf(ServerAddress.parse(server.addressEntry())!!))
            val client = SimpleHttpClient(Logger.TimberLogger(), null)
            val body = QueryBuilder().appendString("type_query", "get_auth_settings")

            // A non-success result is shown through its toString in the next assertion's message.
            val result = client.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), body).execute()

            assertTrue("$result", result is SuccessResult)
            val setting = (result as SuccessResult).data.getJSONArray("array").getJSONObject(0)
            assertEquals(TGFService.TAXI_CTMB, TGFService.fromCode(setting.getString("tp")))
            assertEquals(server.state.authSettings[0].codeLength, setting.getInt("acl"))
            // The server found is kept (encrypted) for the next start.
            assertEquals(server.httpsPort, ServerEndpoint.parse(ServerPreferences(app).lastServerAddress!!)!!.httpsPort)

            // The settings of the city asked for, with the regions and the Google Maps map off (Play services can't run here).
            server.state.cities += ServerState.City(2, "Moscow", "1", 55.75, 37.62, 40.0, 3.0, 643)
            val query = QueryBuilder().appendString("type_query", "get_settings").appendInt("city", 2)
            val answer = client.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), query).execute()
            val settings = ConfigParser().parseSettings((answer as SuccessResult).data, false).settings!!
            assertEquals(2, settings.cityInfo!!.id)
            assertFalse(settings.isUseGoogleMaps)
            // Compared as sets, so the order and any repeats of region city ids do not matter.
            assertEquals(setOf(477, 2), settings.regions.map { it.cityId }.toSet())

            // A signed-in user's past trips (get_user_trips) through the app's repository: points split into street and city.
            val user = server.state.userFor("79990001122").apply { deviceKey = "key1" }
            // The second point has no city, so its parsed parent is expected to be the empty
            // string.
            server.state.trips += ServerState.Trip(
                7, user.id, listOf(ServerState.TripPoint(59.93, 30.31, "Nevsky pr.", "Saint Petersburg", "1"), ServerState.TripPoint(59.95, 30.32, "Liteyny pr.", "")),
                tariffId = 4, paymentType = 1, comment = "by the gate"
            )
            // Only these three getter names get real values; every other getter falls through to
            // the defaults in stub.
            val params = stub(ServiceSource::class.java) { name -> mapOf("getUserPhone" to user.phone, "getUserCode" to "key1", "getDefaultService" to TGFService.TAXI_CTMB)[name] }
            GlobalLoggerHolder.setLogger(Logger.TimberLogger()) // as appinit.AppInitializer does at the start (the cache logs through it)
            // The address resources stub answers null for every name, so each of its getters
            // returns stub's empty default.
            val repository = FavoriteOrdersRepository(client, stub(AddressesResourceUtils::class.java) { null }, params)

            val trips = repository.getList(1)

            assertTrue("${trips.error}", trips.isSuccess)
            val trip = trips.orders.single()
            assertEquals(4, trip.tariffId)
            assertEquals("by the gate", trip.orderComment)
            assertEquals(listOf("Nevsky pr.", "Liteyny pr."), trip.addresses.map { it.details.highway })
            assertEquals(listOf("Saint Petersburg", ""), trip.addresses.map { it.details.parent })
            assertNull(trip.bankCardId)
        }
    }

    /** The request params the app's provider hands each repository: [answer] by getter name, else empty values. */
    private fun <T> stub(type: Class<T>, answer: (String) -> Any?): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
            answer(m.name) ?: when (m.returnType) {
                // A Proxy handler must not return null for a primitive return type, so int and
                // boolean get zero and false.
                Int::class.javaPrimitiveType -> 0
                Boolean::class.javaPrimitiveType -> false
                String::class.java -> ""
                // Getters that return List get an empty list; any other return type gets null.
                List::class.java -> emptyList<Any>()
                else -> null
            }
        }
    )
}
