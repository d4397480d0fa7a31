package app.listeners;

import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.garbeto.spywarescanner.R;

public class TrialClickListener implements View.OnClickListener {
    public final SkuDetailsHandler handler;
    public final SkuDetails skuDetails;

    public TrialClickListener(SkuDetailsHandler handler, SkuDetails skuDetails) {
        this.handler = handler;
        this.skuDetails = skuDetails;
    }

    @Override
    public void onClick(View v) {
        t1.a_2 dialog = new t1.a_2(handler.activity);
        dialog.g(handler.activity.getString(R.string.trial_period));
        dialog.c(handler.activity.getString(R.string.trial_period_desc));
        dialog.e(android.R.string.ok, new TrialDialogOkListener(this));
        dialog.b();
    }
}
