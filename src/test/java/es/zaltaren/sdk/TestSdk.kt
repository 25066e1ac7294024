/*
 * Helpers shared by the Robolectric tests. start initializes the SDK on Robolectric's application,
 * and await pumps the main looper so callbacks posted there can run. modelZip builds an in-memory
 * model archive, and Captured records a handler's outcome so await can poll for it.
 */
package es.zaltaren.sdk

import android.content.Context
import android.os.Looper
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the SDK as an app would, and waits for its answers on the main looper.
 */
object TestSdk {
    fun start(): Context {
        val app = RuntimeEnvironment.getApplication()
        ZaltarenSdk.init(app)
        return app
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds.
     */
    fun await(condition: () -> Boolean) {
        // A 10 s wall-clock deadline, after which check throws IllegalStateException.
        val deadline = System.nanoTime() + 10_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < deadline) { "timed out" }
            // idleFor advances the looper clock, so delayed tasks become due, while the short
            // sleep lets background threads make progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * A building's model: a zip whose aps.json entry holds the JSON.
     */
    fun modelZip(json: String): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("aps.json")); it.write(json.toByteArray()) }
    }.toByteArray()
}

/**
 * Keeps what a handler received.
 */
class Captured<T> : Handler<T> {
    /**
     * Volatile because the handler may be called on another thread while a test thread polls these
     * fields through done.
     */
    @Volatile var value: T? = null
    @Volatile var error: Error? = null
    val done get() = value != null || error != null

    override fun onSuccess(result: T) {
        value = result
    }

    override fun onFailure(error: Error) {
        this.error = error
    }
}
