package com.garbeto.spywarescanner.activity;

import com.google.android.gms.safetynet.SafetyNetClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class PlayProtectCheckCallback implements OnCompleteListener<SafetyNetClient.Response> {
    public final MainPagerAdapter.AdvisorFragment fragment;

    public PlayProtectCheckCallback(MainPagerAdapter.AdvisorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<SafetyNetClient.Response> task) {
        // A failed task or a result that is not enabled leaves the fragment untouched.
        if(task.isSuccessful()) {
            SafetyNetClient.Response result = task.getResult();
            // The cast assumes the response payload is always a SafetyNetClient.Result.
            if (result != null && ((SafetyNetClient.Result) result.result).isEnabled()) {
                fragment.checkPlayServices();
            }
        }
    }
}
