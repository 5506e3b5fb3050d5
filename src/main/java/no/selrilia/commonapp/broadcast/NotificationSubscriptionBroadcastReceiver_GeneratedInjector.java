package no.selrilia.commonapp.broadcast;

/**
 * Injector that the singleton component implements, in the form of Hilt's generated code.
 */
public interface NotificationSubscriptionBroadcastReceiver_GeneratedInjector {
    void injectNotificationSubscriptionBroadcastReceiver(NotificationSubscriptionBroadcastReceiver receiver);
}
