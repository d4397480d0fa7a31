/*
 * Starts the billing flow for the product held by the trial click listener when the trial dialog's
 * OK button is pressed, reaching the activity through that listener's handler.
 */
package app.listeners;

import android.content.DialogInterface;

public class TrialDialogOkListener implements DialogInterface.OnClickListener {
    public final TrialClickListener clickListener;

    public TrialDialogOkListener(TrialClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog_tw, int which) {
        clickListener.handler.activity.launchBillingFlow(clickListener.skuDetails);
    }
}
