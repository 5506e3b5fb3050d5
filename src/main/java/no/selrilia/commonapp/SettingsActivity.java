/*
 * Settings screen that shows a toolbar layout and exposes calls for managing push topics through a
 * CnpViewModel. The ViewModel is created lazily on first use from the activity's store, default
 * factory and creation extras, each supplied by one of the three producer lambdas. The back key
 * and the toolbar Up button share goback, which pops fragments before it finishes the activity.
 * Notification settings are opened through a result launcher registered during construction.
 */
package no.selrilia.commonapp;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelLazy;
import androidx.preference.PreferenceManager;

import kotlin.Lazy;

import no.selrilia.commonapp.cnp.CnpViewModel;
import no.selrilia.commonapp.databinding.ActivitySettingsBinding;
import no.selrilia.commonapp.topic.Topic;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SettingsActivity extends no.selrilia.commonapp.Hilt_SettingsActivity {
    /**
     * Built in the constructor but resolved only on the first getValue, so the ViewModel is not
     * created until getCnpViewModel is called.
     */
    @org.jetbrains.annotations.NotNull()
    private final Lazy cnpViewModelDelegate;
    // Registered while the activity is constructed: AndroidX refuses a registration once it is started.
    private final ActivityResultLauncher<Intent> notificationSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onNotificationSettingsResult(result));
    /**
     * Assigned in onCreate; the reads below throw if it is still null.
     */
    private ActivitySettingsBinding binding;
    @org.jetbrains.annotations.NotNull()
    public static final no.selrilia.commonapp.SettingsActivity.Companion Companion = new Companion(null);
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String TAG = "SettingsActivity";

    public SettingsActivity() {
        super();
        // The lambdas are passed without being called; ViewModelLazy runs them on first access,
        // which must come after the activity is attached because they read its store and factory.
        DefaultFactoryProducer factoryProducer = new DefaultFactoryProducer(this);
        cnpViewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(CnpViewModel.class),
                new ViewModelStoreProducer(this), factoryProducer,
                new CreationExtrasProducer(null, this));
    }

    private final CnpViewModel getCnpViewModel() {
        // The first call creates or fetches the ViewModel from the store, and later calls return
        // the cached instance.
        return (CnpViewModel) cnpViewModelDelegate.getValue();
    }

    @java.lang.Override()
    protected void onCreate(@org.jetbrains.annotations.Nullable()
    Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before any views are inflated for it to
        // apply.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate " + savedInstanceState);
        // Inflated with this activity's inflater, so the layout picks up the theme set above.
        ActivitySettingsBinding inflated = ActivitySettingsBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        this.binding = inflated;
        ActivitySettingsBinding settingsBinding = null;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        LinearLayout root = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        setContentView(root);
        ActivitySettingsBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            settingsBinding = current;
        }
        // Uses the platform ActionBar API, so the toolbar becomes the window's action bar and
        // getActionBar then returns it.
        setActionBar(settingsBinding.toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Shows the Up arrow, whose clicks arrive in onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @java.lang.Override()
    public boolean onOptionsItemSelected(@org.jetbrains.annotations.NotNull()
    MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Up behaves like back: it pops a stacked fragment if there is one instead of always
        // finishing.
        if (item.getItemId() == android.R.id.home) {
            goback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @java.lang.Override()
    protected void onResume() {
        super.onResume();
    }

    @java.lang.Override()
    protected void onPause() {
        super.onPause();
    }

    @java.lang.Override()
    public void onBackPressed() {
        // Replaces the default back handling entirely, so the superclass method is not called.
        goback();
    }

    // Pops the fragment back stack, or closes the activity when it is empty
    private final void goback() {
        // Example: with one entry on the back stack, the first back pops it and the second one
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public final void updateTopicSubscription() {
        // Reads the token stored under firebasetoken in the default shared preferences; when none
        // is stored, nothing is sent to the ViewModel.
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("firebasetoken", null);
        if (token != null) {
            getCnpViewModel().subcribe(token);
        }
    }

    public final void addTopicSubscription(@org.jetbrains.annotations.NotNull()
    Topic topic) {
        Intrinsics.checkNotNullParameter(topic, "topic");
        // Null is rejected just above, so insert always receives a topic.
        getCnpViewModel().insert(topic);
    }

    public final void launchNotificatinSettingsAndUpdateTopics() {
        Log.d(TAG, "launchNotificatinSettingsAndUpdateTopics packageName: " + getPackageName());
        // Opens the system screen for a single notification channel; the extras name this package
        // and the channel whose id is default.
        Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        intent.putExtra("android.provider.extra.CHANNEL_ID", "default");
        // Runs through the launcher registered at construction, whose callback receives the result
        // when the settings screen returns.
        notificationSettingsLauncher.launch(intent);
    }

    private static final void onNotificationSettingsResult(ActivityResult result) {
        result.getResultCode();
    }

    /**
     * Holds no members and only backs the static Companion field.
     */
    public static final class Companion {

        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
