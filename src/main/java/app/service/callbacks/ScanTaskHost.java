/*
 * Callbacks a scan task uses to learn whether it runs silently, to reach its context, service and
 * notification builder, and to report a threat and its end.
 */
package app.service.callbacks;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.garbeto.spywarescanner.service.RunningService;

/**
 * What AppScanner.ScanTask needs from whoever started it.
 */
public interface ScanTaskHost {
    boolean isSilent();

    Context getContext();

    RunningService getService();

    NotificationCompat.Builder getNotificationBuilder();

    void setThreatFound(boolean threatFound);

    void finish(boolean cancelled);
}
