package no.selrilia.commonapp

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.viewModels
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import androidx.preference.i_2
import androidx.preference.l_2
import dagger.hilt.android.AndroidEntryPoint
import no.selrilia.commonapp.cnp.CnpViewModel
import no.selrilia.commonapp.topic.Topic

@AndroidEntryPoint
class SettingsPushCategoriesFragment: i_2() {

    private val cnpViewModel: CnpViewModel by viewModels()

    companion object {
        const val TAG = "SettingsPushCatFragment"
    }

    private fun topicSwitchPreference(topic: Topic) : SwitchPreference {

        val switchPref = SwitchPreference(requireContext())

        switchPref.apply {
            D0(topic.title)
            A0(topic.description)
            u0(topic.id)
            o0(topic.subscribe)
            s0(false)
            // Each toggle changes the Topic in place and hands it to the host activity, which must
            // be a SettingsActivity. The changes are pushed on pause.
            x0 { preference, newValue ->
                topic.subscribe = newValue as Boolean

                (activity as SettingsActivity).addTopicSubscription(topic)

                true
            }
        }

        return switchPref
    }

    private fun addPushCategories(screen: PreferenceScreen) {
        // With no attached activity nothing is added and the screen stays empty.
        val ctx = activity ?: return

        val fcm_prefs = l_2.c(ctx)
        val fcm_token = fcm_prefs.getString("firebasetoken", null)


        val prefDownloadCategory = PreferenceCategory(requireContext())
        prefDownloadCategory.D0(getString(R.string.preference_category_topic_pushnotification_title))
        prefDownloadCategory.s0(false)
        screen.K0(prefDownloadCategory)
        val downloadImagesPref = SwitchPreference(requireContext())
        downloadImagesPref.D0(getString(R.string.pref_push_download_images))
        downloadImagesPref.N0(getString(R.string.pref_push_download_images_summary_on))
        downloadImagesPref.M0(getString(R.string.pref_push_download_images_summary_off))
        downloadImagesPref.u0(getString(R.string.key_pref_push_download_images))
        downloadImagesPref.o0(true)
        downloadImagesPref.s0(false)
        prefDownloadCategory.K0(downloadImagesPref)

        val pushCategory = PreferenceCategory(requireContext())

        pushCategory.apply {
            D0(getString(R.string.preference_category_topic_category_title))
            s0(false)
        }

        screen.K0(pushCategory)

        // Topics load only after PolarisApplication has stored a token. Without one, the screen
        // shows the image switch and an empty topic category.
        if (fcm_token != null) {
            val topicListLiveData = cnpViewModel.getAlltopics()

            observeOnce(topicListLiveData, this) { topics ->

                topics.forEach { topic ->
                    pushCategory.K0(topicSwitchPreference(topic))
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // A failure is only logged. Whatever was added before the exception stays on screen.
        try {
            preferenceScreen = preferenceManager
                .a(requireContext())

            addPushCategories(preferenceScreen)
        } catch(e: Exception) {
            Log.e(TAG, "Hæ?", e)
        }

    }

    override fun onPause() {
        super.onPause()

        // Pending topic changes are sent each time the screen pauses. This is skipped once the
        // fragment is detached.
        if (context != null) {

            (activity as SettingsActivity).updateTopicSubscription()

        }
    }


    override fun onStop() {
        super.onStop()

    }
}
