/*
 * Session callback which, when the remote display ends, logs the ending status code through the
 * service's static logger and then calls a static service accessor with false.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

/**
 * Listener for Cast session ends.
 */
final class zzv implements CastRemoteDisplay.CastRemoteDisplaySessionCallbacks {
    zzv(CastRemoteDisplayLocalService localService) {
    }

    @Override
    public final void onRemoteDisplayEnded(Status status) {
        CastRemoteDisplayLocalService.zzapq.zzb(
                String.format(
                        "Cast screen has ended: %d",
                        status.getStatusCode()));
        CastRemoteDisplayLocalService.access$7300(false);
    }
}
