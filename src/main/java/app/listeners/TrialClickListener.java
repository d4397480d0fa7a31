/*
 * Shows a trial-period dialog for the product handed in by SkuDetailsHandler. Only its OK button
 * acts, starting the purchase flow for that same product through TrialDialogOkListener.
 */
package app.listeners;

import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.garbeto.spywarescanner.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class TrialClickListener implements View.OnClickListener {
    public final SkuDetailsHandler handler;
    public final SkuDetails skuDetails;

    public TrialClickListener(SkuDetailsHandler handler, SkuDetails skuDetails) {
        this.handler = handler;
        this.skuDetails = skuDetails;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built on the handler's activity rather than on the clicked view's context.
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(handler.activity);
        dialog.setTitle(handler.activity.getString(R.string.trial_period));
        dialog.setMessage(handler.activity.getString(R.string.trial_period_desc));
        dialog.setPositiveButton(android.R.string.ok, new TrialDialogOkListener(this));
        dialog.show();
    }
}
