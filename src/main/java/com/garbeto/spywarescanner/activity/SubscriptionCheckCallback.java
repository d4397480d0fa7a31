/*
 * Completion listener for the SafetyNet verify-apps query that tells the advisor fragment when app
 * verification is on. Failed tasks, null results and a disabled state all do nothing.
 */
package com.garbeto.spywarescanner.activity;

import com.google.android.gms.safetynet.SafetyNetApi;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SubscriptionCheckCallback implements OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse> {
    public final MainPagerAdapter.AdvisorFragment fragment;

    public SubscriptionCheckCallback(MainPagerAdapter.AdvisorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<SafetyNetApi.VerifyAppsUserResponse> task) {
        // getResult() is read only after isSuccessful() is checked, because calling it on a failed
        // task throws.
        if(task.isSuccessful()) {
            SafetyNetApi.VerifyAppsUserResponse result = task.getResult();
            if (result != null && result.isVerifyAppsEnabled()) {
                fragment.showPlayProtectOn();
            }
        }
    }
}
