/*
 * Builds the app's settings screen in code and sends the push entry to the matching notification
 * settings. onCreatePreferences creates the root screen, lets addPush add a push category and a
 * misc category with an open-source licences entry, then registers the activity-result launcher.
 * Clicking the push entry first checks connectivity through isOnline. When online,
 * launchNotifications opens the system per-app notification settings on API 26 and above, or
 * pushes SettingsPushCategoriesFragment on older versions. The fragment must be hosted by
 * SettingsActivity, since isOnline casts its activity to that type.
 */
package no.selrilia.commonapp

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

class SettingsFragment: PreferenceFragmentCompat() {

    lateinit var notificationSettingsLauncher: ActivityResultLauncher<Intent>

    companion object {
        const val TAG = "SettingsFragment"
    }

    private fun addPush(screen: PreferenceScreen) {

        val pushCat = PreferenceCategory(requireContext()).apply {
            setTitle("Nyhetsvarsel")
            setIconSpaceReserved(false)
        }
        screen.addPreference(pushCat)

        // The push entry is a nested screen created from the category's preference manager. Its
        // click listener handles navigation itself and returns true to mark the click as consumed.
        val pushPrefs = pushCat.getPreferenceManager().createPreferenceScreen(requireContext())

        pushPrefs.apply {
            setTitle(getString(R.string.pref_push_title))
            setSummary(getString(R.string.pref_push_sum))
            setKey(getString(R.string.key_pref_show_push_categories))
            setIconSpaceReserved(false)
            setOnPreferenceClickListener {
                // When offline, only a long toast is shown and nothing opens.
                if (isOnline()) {
                    launchNotifications()
                } else

                    Toast.makeText(getContext(), getString(R.string.toast_no_internet_connection), Toast.LENGTH_LONG).show()
                true
            }
        }

        screen.addPreference(pushPrefs)

        val diverse = PreferenceCategory(requireContext()).apply {
            setTitle("Diverse")
            setIconSpaceReserved(false)
        }
        screen.addPreference(diverse)

        val pref = Preference(diverse.getContext()).apply {
            setTitle(getString(R.string.pref_thirdparylicences_title))
            setKey(getString(R.string.key_pref_thirdparylicences))
            setIconSpaceReserved(false)
            setOnPreferenceClickListener {
                // The title is set on the licences activity before it starts, so the opened list
                // uses it.
                OssLicensesMenuActivity.setActivityTitle(getString(R.string.pref_thirdparylicences_title))
                startActivity(Intent(getContext(), OssLicensesMenuActivity::class.java))
                true
            }
        }

        diverse.addPreference(pref)
    }

    private fun launchNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val settingsIntent = Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            }

            notificationSettingsLauncher.launch(settingsIntent)

        } else {
            // Before API 26 there is no per-app notification settings screen. The topic fragment
            // is therefore added into R.id.fragment_settings and put on the back stack under
            // "spcf", so Back removes it.
            parentFragmentManager.beginTransaction()
                .add(R.id.fragment_settings, SettingsPushCategoriesFragment(), "spcf")
                .addToBackStack("spcf")
                .commit()
        }
    }


    fun isOnline(): Boolean {
        val connectivityManager
                = (activity as SettingsActivity).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network, capabilities are null and the result is false.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        if (capabilities != null) {
            // Cellular, Wi-Fi or Ethernet count as online; a network with only other transports
            // returns false.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return true
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                return true
        }


        return false
    }

    fun launchNotificatinSettingsAndUpdateTopics() {
        val settingsIntent = Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
        }


        // The launcher registered in onCreatePreferences: AndroidX refuses a registration once
        // the fragment is created.
        notificationSettingsLauncher.launch(settingsIntent)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        val screen = preferenceManager
            .createPreferenceScreen(requireContext())

        preferenceScreen = screen
        addPush(preferenceScreen)

        // Only this assignment sets the lateinit launcher. launchNotifications and
        // launchNotificatinSettingsAndUpdateTopics read it, so it must run before either.
        notificationSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.getResultCode()

        }
    }



}
