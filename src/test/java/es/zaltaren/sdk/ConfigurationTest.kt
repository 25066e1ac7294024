/*
 * Checks, through a mock HTTP server, how configuration calls shape the SDK's requests: URL path,
 * Authorization and Accept-Language headers, argument checks, cache-first reuse and acceptance of
 * a self-signed certificate. Each test configures the SDK, fires a building fetch, then inspects
 * the recorded request or the captured outcome.
 */
package es.zaltaren.sdk

import es.zaltaren.sdk.configuration.network.NetworkOptions.CacheStrategy.CACHE_FIRST
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl
import es.zaltaren.sdk.internal.BuildingData
import es.zaltaren.sdk.internal.NetworkRequest
import es.zaltaren.sdk.internal.ServiceLocator
import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.Credentials
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {
    /**
     * JUnit builds a fresh instance per test, so each test gets its own server and SDK start.
     */
    private val server = MockWebServer()
    private val app = TestSdk.start()
    private val config = ZaltarenSdk.configuration()

    @After
    fun stop() = server.shutdown()

    /**
     * Queues an empty JSON array as the next answer, fetches buildings and blocks until the
     * callback has fired, returning the capture with its value or error.
     */
    private fun buildings() = Captured<List<BuildingData>>().also {
        server.enqueue(MockResponse().setBody("[]"))
        ServiceLocator.requestQueue.fetchBuildings(it)
        TestSdk.await { it.done }
    }

    @Test
    fun credentialsAndLanguageReachTheDashboardUrl() {
        // The base URL carries a /dash/ prefix, and the assertion below shows the API path is
        // appended to it.
        val url = server.url("/dash/").toString()
        config.setDashboardURL(url)
        config.setApiKey("ana@x.es", "key")
        config.setLanguage("es")
        buildings()
        val request = server.takeRequest()
        assertEquals("/dash/api/v1/buildings", request.path)
        assertEquals(Credentials.basic("ana@x.es", "key"), request.getHeader("Authorization"))
        assertEquals("es", request.getHeader("Accept-Language"))
        assertEquals(url, config.dashboardURL)
        assertEquals("ana@x.es", config.currentEmailAccount())
    }

    @Test
    @Config(qualifiers = "fr")
    fun userPassAndSystemLanguageReplaceTheApiKey() {
        // Later calls win here: user and password replace the API key, and the system locale
        // replaces any set language. Setting null leaves the earlier dashboard URL in place, since
        // the request still reaches the server.
        config.setDashboardURL(server.url("/").toString())
        config.setApiKey("ana@x.es", "key")
        config.setUserPass("bob", "pw")
        config.setLanguageFromSystem(app)
        config.setDashboardURL(null)
        buildings()
        val request = server.takeRequest()
        assertEquals("/api/v1/buildings", request.path)
        assertEquals(Credentials.basic("bob", "pw"), request.getHeader("Authorization"))
        assertEquals("fr", request.getHeader("Accept-Language"))
        assertEquals("bob", config.currentEmailAccount())
        // An empty user, key or password, or a negative cache age, must each throw
        // IllegalArgumentException.
        for (call in listOf({ config.setApiKey("", "k") }, { config.setApiKey("a", "") },
                { config.setUserPass("", "p") }, { config.setUserPass("u", "") }, { config.setCacheMaxAge(-1, TimeUnit.SECONDS) })) {
            assertThrows(IllegalArgumentException::class.java) { call() }
        }
    }

    @Test
    fun cacheFirstAnswersLastUntilMaxAgeOrAChangeOfAccountOrLanguage() {
        config.setDashboardURL(server.url("/").toString())
        config.setApiKey("ana@x.es", "key")
        val cacheFirst = NetworkRequest(NetworkRequest.Builder())
            .withOptions(NetworkOptionsImpl.Builder().setCacheStrategy(CACHE_FIRST).build())
        // Each round applies one change, fetches building 1 and records the server's total request
        // count. The expected counts are 1, 1, 2, 3, 4: the first fetch misses and the repeat is
        // served from cache. A new language, a new account, or a zero max age with a 5 ms wait
        // each force a fresh network request.
        val counts = listOf({}, {}, { config.setLanguage("de") }, { config.setApiKey("bob@x.es", "k") },
            { config.setCacheMaxAge(0, TimeUnit.SECONDS); Thread.sleep(5) }).map { change ->
            change()
            // A response is queued every round, even when the cache answers, so one is always
            // ready whenever a fetch does reach the server.
            server.enqueue(MockResponse().setBody("""{"identifier":"1","center":{"latitude":0,"longitude":0},"dimensions":{"width":1,"height":1}}"""))
            val building = Captured<BuildingData>()
            ServiceLocator.requestQueue.fetchBuilding("1", cacheFirst, building)
            TestSdk.await { building.done }
            assertEquals("1", building.value?.getBuilding()?.identifier)
            server.requestCount
        }
        assertEquals(listOf(1, 1, 2, 3, 4), counts)
    }

    @Test
    fun invalidCertificatesAreTrustedOnlyWhileAllowed() {
        val store = File(app.cacheDir, "k.p12")
        // Runs the keytool beside the test's own java executable to write a self-signed EC key
        // pair for localhost into a PKCS12 store.
        val keytool = File(ProcessHandle.current().info().command().get()).resolveSibling("keytool").path
        ProcessBuilder(keytool, "-genkeypair", "-keyalg", "EC", "-dname", "CN=localhost", "-keystore", store.path,
            "-storepass", "secret", "-storetype", "PKCS12").start().waitFor()
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(KeyStore.getInstance("PKCS12").apply { load(store.inputStream(), "secret".toCharArray()) }, "secret".toCharArray())
        server.useHttps(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }.socketFactory, false)
        config.setDashboardURL(server.url("/").toString())
        // While untrusted, the fetch fails with error 8010. Once allowed it succeeds, and it still
        // succeeds after the credentials change. It fails again once disallowed.
        assertEquals(8010, buildings().error?.code)
        config.allowInvalidSSLCertificate(true)
        assertTrue(config.isAllowInvalidSSLCertificate)
        assertNotNull(buildings().value)
        config.setApiKey("ana@x.es", "key")
        assertNotNull(buildings().value)
        config.allowInvalidSSLCertificate(false)
        assertFalse(config.isAllowInvalidSSLCertificate)
        assertEquals(8010, buildings().error?.code)
    }
}
