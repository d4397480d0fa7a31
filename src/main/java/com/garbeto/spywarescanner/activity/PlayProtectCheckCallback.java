package com.garbeto.spywarescanner.activity;

import q3.AdsClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class PlayProtectCheckCallback implements OnCompleteListener<AdsClient.Response> {
    public final MainPagerAdapter.AdvisorFragment fragment;

    public PlayProtectCheckCallback(MainPagerAdapter.AdvisorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<AdsClient.Response> task) {
        // A failed task or a result that is not enabled leaves the fragment untouched.
        if(task.isSuccessful()) {
            AdsClient.Response result = task.getResult();
            // The cast assumes the response payload is always an AdsClient.Result.
            if (result != null && ((AdsClient.Result) result.result).isEnabled()) {
                fragment.checkPlayServices();
            }
        }
    }
}
