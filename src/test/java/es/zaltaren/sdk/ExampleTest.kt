/*
 * Runs a stub backend in a child JVM and drives the started SDK against it, covering the path from
 * configuration to parsed categories. The stub is destroyed in finally, whatever the outcome.
 */
package es.zaltaren.sdk

import es.zaltaren.sdk.internal.NetworkRequest
import es.zaltaren.sdk.internal.RemoteConfigurationValue
import es.zaltaren.sdk.internal.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's example: the SDK, started in Robolectric, asks the stub backend in stubs/ for the
 * account's POI categories.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleTest {
    @Test
    fun fetchesCategoriesFromTheStubBackend() {
        val java = ProcessHandle.current().info().command().get()
        // Launches the stub source file with the test's own java executable, passing port 0, a
        // data folder and the credentials the configuration sets below.
        val stub = ProcessBuilder(java, "stubs/BackendStub.java", "0", "stubs/data", "demo@zaltaren.es:demo-key")
            .redirectErrorStream(true).start()
        try {
            // The port is the text between localhost: and the next slash on the stub's first
            // output line. Because stderr is merged, that line is whatever the stub printed first.
            val port = stub.inputReader().readLine().substringAfter("localhost:").substringBefore("/")
            TestSdk.start()
            ZaltarenSdk.configuration().setDashboardURL("http://localhost:$port/")
            ZaltarenSdk.configuration().setApiKey("demo@zaltaren.es", "demo-key")

            val categories = Captured<List<RemoteConfigurationValue>>()
            ServiceLocator.cartographyManager.fetchPoiCategories("1", NetworkRequest(NetworkRequest.Builder()), categories)
            TestSdk.await { categories.done }

            println("POI categories from the stub backend: ${categories.value ?: categories.error}")
            assertEquals(listOf("Meeting rooms", "Toilets", "Coffee"), categories.value?.map { it.name })
        } finally {
            stub.destroy()
        }
    }
}
