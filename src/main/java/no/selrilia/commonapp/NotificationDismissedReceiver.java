/*
 * Broadcast receiver that only logs the pushId extra of an incoming intent; it changes no state
 * and sends nothing back.
 */
package no.selrilia.commonapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationDismissedReceiver extends BroadcastReceiver {
    @org.jetbrains.annotations.NotNull
    public static final no.selrilia.commonapp.NotificationDismissedReceiver.Companion Companion = new Companion(null);
    @org.jetbrains.annotations.NotNull
    public static final java.lang.String TAG = "NotificationDismissedReceiver";

    public NotificationDismissedReceiver() {
        super();
    }

    @java.lang.Override()
    public void onReceive(@org.jetbrains.annotations.NotNull()
    Context context, @org.jetbrains.annotations.NotNull()
    Intent intent) {
        // Only intent is checked here; context is never used.
        Intrinsics.checkNotNullParameter(intent, "intent");
        BaseBundle extras = intent.getExtras();
        // Nothing is logged when the intent has no extras, or when pushId is missing or is not a
        // string, because getString then returns null.
        if (extras != null) {
            String pushId = extras.getString("pushId");
            if (pushId != null) {
                Log.d(TAG, "onReceive: " + pushId);
            }
        }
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
