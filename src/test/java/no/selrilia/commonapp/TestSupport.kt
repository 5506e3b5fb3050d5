package no.selrilia.commonapp

import androidx.room.Room
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the stand-in server of stubs/ (once per test run) on the port that the app's string
 * resources name, and waits for the app's background work.
 */
object StubServer {
    private var process: Process? = null

    @Synchronized
    fun start() {
        if (process != null || reachable()) return
        process = ProcessBuilder("java", "stubs/server/StubServer.java", "8089").inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        repeat(100) { if (reachable()) return else Thread.sleep(200) }
        error("stub server did not start")
    }

    private fun reachable() = try {
        Socket("127.0.0.1", 8089).close(); true
    } catch (e: Exception) {
        false
    }
}

/** Runs the main looper until condition holds, for work that the app hands to other threads. */
fun waitFor(condition: () -> Boolean) {
    repeat(100) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(100)
    }
    ShadowLooper.idleMainLooper()
    check(condition()) { "condition not met" }
}

/** The app's Room database, as a second connection for the tests' own reads and writes. */
fun database(): AppDatabase = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "commonapp.db")
    .allowMainThreadQueries().build()

/** The stand-in server's topic list for a token, as its CNP answer, leaving the choices as they are. */
fun serverTopics(token: String, body: String = "{\"topics\":[]}"): String {
    val connection = URL("http://127.0.0.1:8089/cnp/subscriptions/$token?applicationId=no.selrilia.commonapp")
        .openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.outputStream.use { it.write(body.toByteArray()) }
    return connection.inputStream.bufferedReader().use { it.readText() }
}
