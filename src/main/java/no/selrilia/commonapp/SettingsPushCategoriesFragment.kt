/*
 * Shows the push settings page: an image-download switch plus one switch per topic from
 * CnpViewModel.alltopics. Topic switches are added only when a Firebase token is stored in default
 * shared preferences, so without one the topic category stays empty. Toggling a switch updates the
 * Topic and passes it to SettingsActivity.addTopicSubscription. When the fragment pauses,
 * SettingsActivity.updateTopicSubscription is called, so the fragment must be hosted by
 * SettingsActivity.
 */
package no.selrilia.commonapp

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.viewModels
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import dagger.hilt.android.AndroidEntryPoint
import no.selrilia.commonapp.cnp.CnpViewModel
import no.selrilia.commonapp.topic.Topic

@AndroidEntryPoint
class SettingsPushCategoriesFragment: Hilt_SettingsPushCategoriesFragment() {

    private val cnpViewModel: CnpViewModel by viewModels()

    companion object {
        const val TAG = "SettingsPushCatFragment"
    }

    private fun topicSwitchPreference(topic: Topic) : SwitchPreference {

        val switchPref = SwitchPreference(requireContext())

        switchPref.apply {
            setTitle(topic.title)
            setSummary(topic.description)
            // The key is the topic id, so each topic's state is stored under its own key. The
            // default value applies only when nothing is stored yet.
            setKey(topic.id)
            setDefaultValue(topic.subscribe)
            setIconSpaceReserved(false)
            setOnPreferenceChangeListener { preference, newValue ->
                topic.subscribe = newValue as Boolean

                (activity as SettingsActivity).addTopicSubscription(topic)

                // Returning true lets the switch keep and store the new value.
                true
            }
        }

        return switchPref
    }

    private fun addPushCategories(screen: PreferenceScreen) {
        // When the fragment is detached from an activity, nothing is built and the screen stays
        // empty.
        val ctx = activity ?: return

        val fcm_prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        val fcm_token = fcm_prefs.getString("firebasetoken", null)


        val prefDownloadCategory = PreferenceCategory(requireContext())
        prefDownloadCategory.setTitle(getString(R.string.preference_category_topic_pushnotification_title))
        prefDownloadCategory.setIconSpaceReserved(false)
        screen.addPreference(prefDownloadCategory)
        val downloadImagesPref = SwitchPreference(requireContext())
        downloadImagesPref.setTitle(getString(R.string.pref_push_download_images))
        downloadImagesPref.setSummaryOn(getString(R.string.pref_push_download_images_summary_on))
        downloadImagesPref.setSummaryOff(getString(R.string.pref_push_download_images_summary_off))
        downloadImagesPref.setKey(getString(R.string.key_pref_push_download_images))
        downloadImagesPref.setDefaultValue(true)
        downloadImagesPref.setIconSpaceReserved(false)
        prefDownloadCategory.addPreference(downloadImagesPref)

        val pushCategory = PreferenceCategory(requireContext())

        pushCategory.apply {
            setTitle(getString(R.string.preference_category_topic_category_title))
            setIconSpaceReserved(false)
        }

        screen.addPreference(pushCategory)

        if (fcm_token != null) {
            val topicListLiveData = cnpViewModel.alltopics

            // Topics are delivered through LiveData observed with this fragment as lifecycle
            // owner, so the switches may appear after the screen is first shown.
            observeOnce(topicListLiveData, this) { topics ->

                topics.forEach { topic ->
                    pushCategory.addPreference(topicSwitchPreference(topic))
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // Any exception while building is logged and swallowed, leaving whatever was added so far.
        try {
            preferenceScreen = preferenceManager
                .createPreferenceScreen(requireContext())

            addPushCategories(preferenceScreen)
        } catch(e: Exception) {
            Log.e(TAG, "Hæ?", e)
        }

    }

    override fun onPause() {
        super.onPause()

        // The null check skips the call when the fragment is no longer attached.
        if (context != null) {

            (activity as SettingsActivity).updateTopicSubscription()

        }
    }


    /**
     * Nothing beyond the superclass runs here; subscription updates are sent in onPause.
     */
    override fun onStop() {
        super.onStop()

    }
}
