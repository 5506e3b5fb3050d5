/*
 * Sets up the application process on start: it deletes one notification channel and, unless
 * Espresso classes are present, turns on Firebase Messaging auto-init and stores the current token
 * in default shared preferences under "firebasetoken", where SettingsPushCategoriesFragment reads
 * it. Both steps run in onCreate inside one try block, so an exception from either is logged and
 * shown as a toast instead of ending startup.
 */
package no.selrilia.commonapp

import android.app.NotificationManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.atomic.AtomicBoolean

@HiltAndroidApp
class PolarisApplication : Hilt_PolarisApplication() {

    private fun firebaseMessaging() {
        if (!isRunningTest().get()) {

            //For å få initialisert firebase token
            FirebaseMessaging.getInstance().setAutoInitEnabled(true)
            // getToken completes asynchronously; a failed task returns early and leaves any
            // earlier stored token in place.
            FirebaseMessaging.getInstance().getToken() .addOnCompleteListener {
                if (!it.isSuccessful()) {
                    return@addOnCompleteListener
                }

                val token = it.getResult()
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("firebasetoken", token)
                    .apply()

            }
        }
    }

    private fun removeDefaultNotificationChannel() {
        // Notification channels and deleteNotificationChannel exist only from API 26, so older
        // devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.deleteNotificationChannel(getString(R.string.push_default_channel_id));
        }
    }

    override fun onCreate() {
        super.onCreate()

        try {
            // Order matters: if deleting the channel throws, firebaseMessaging is skipped.
            removeDefaultNotificationChannel()
            firebaseMessaging()
        } catch(e:Exception) {
            Log.wtf(TAG, "Dette hadde jeg ikke trodd", e)
            Toast.makeText(applicationContext, "Beklager dette hadde vi ikke trodd skulle gå an.", Toast.LENGTH_SHORT).show()
        }

    }

    companion object {
        const val TAG = "PolarisApplication"

        private var isRunningTest: AtomicBoolean? = null

        // True when Espresso is on the classpath, i.e. running instrumented tests
        @Synchronized
        fun isRunningTest(): AtomicBoolean {
            // This lazy check is synchronized, so the class lookup runs once and later calls
            // return the same cached AtomicBoolean.
            if (null == isRunningTest) {
                var istest = false
                try {
                    Class.forName("androidx.test.espresso.Espresso")
                    istest = true
                }catch(ignore: ClassNotFoundException) {}
                isRunningTest = AtomicBoolean(istest)
            }

            return isRunningTest!!
        }

    }
}
