// Stands in for the Play services module callback: completes the task with the status the service sends.
package moduletasks;

import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import binder.RemoteBinderBase;

/**
 * Unlike generated binder stubs, this ignores the transaction code, treating every call as a
 * result.
 */
public final class ModuleResultCallback extends RemoteBinderBase {
    public static final String DESCRIPTOR = "moduletasks.IModuleCallback";
    public final TaskCompletionSource<Object> taskSource;

    public ModuleResultCallback(TaskCompletionSource taskSource) {
        super(DESCRIPTOR);
        this.taskSource = taskSource;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        Status status = new Status(data.readInt(), data.readString());
        if (status.isSuccess()) {
            taskSource.setResult(null);
        } else {
            taskSource.setException(new ApiException(status));
        }
        return true;
    }
}
