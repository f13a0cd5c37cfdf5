/*
 * Holds a service and a notification-settings object captured at construction, and when run passes
 * both to a static accessor on CastRemoteDisplayLocalService, so that call happens on whichever
 * thread executes this Runnable.
 */
package com.google.android.gms.cast;

/**
 * Applies the given notification settings to the service when run.
 */
final class zzu implements Runnable {
    private CastRemoteDisplayLocalService.NotificationSettings zzapM;
    private CastRemoteDisplayLocalService zzapJ;

    zzu(
            CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        zzapJ = service;
        zzapM = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$8000(zzapJ, zzapM);
    }
}
