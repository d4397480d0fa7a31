package app.google.api;

/**
 * Maps a failure Status to the exception a task fails with.
 */
public interface StatusExceptionMapper extends com.google.android.gms.common.api.internal.StatusExceptionMapper {
}
