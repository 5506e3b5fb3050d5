package no.selrilia.commonapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp; left out of the test run): starts the
 * stand-in server and the app as Android launches it, then prints what the screen shows.
 */
@RunWith(AppTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        waitFor { true }
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(activity.window.decorView)
        val main = activity as MainActivity
        val bar = (0 until main.bar.menu.size()).map { main.bar.menu.getItem(it) }.filter { it.isVisible }.map { it.title }
        println("Activity: ${activity.javaClass.name}")
        println("Loaded url: ${shadowOf(main.webView).lastLoadedUrl}")
        println("Bottom bar: ${bar.joinToString(" | ")}")
        println("Texts on screen: ${texts.joinToString(" | ")}")
    }
}
