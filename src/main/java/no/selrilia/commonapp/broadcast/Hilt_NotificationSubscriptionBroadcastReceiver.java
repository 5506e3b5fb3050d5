package no.selrilia.commonapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for NotificationSubscriptionBroadcastReceiver that injects it from the singleton component
 * on its first broadcast, written by hand in the form of Hilt's generated code.
 */
public abstract class Hilt_NotificationSubscriptionBroadcastReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;
    private final Object injectedLock = new Object();

    protected void inject(Context context) {
        if (!injected) {
            synchronized (injectedLock) {
                if (!injected) {
                    ((NotificationSubscriptionBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context))
                            .injectNotificationSubscriptionBroadcastReceiver(
                                    UnsafeCasts.<NotificationSubscriptionBroadcastReceiver>unsafeCast(this));
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }
}
