package com.garbeto.spywarescanner.activity;

import q3.AdsClient;

import u3.CompletionListener;
import u3.ResultTask;

public class SubscriptionCheckCallback implements CompletionListener<AdsClient.Response> {
    public final MainPagerAdapter.AdvisorFragment fragment;

    public SubscriptionCheckCallback(MainPagerAdapter.AdvisorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(ResultTask<AdsClient.Response> task) {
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
