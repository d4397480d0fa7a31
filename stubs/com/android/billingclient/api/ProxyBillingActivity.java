// Stand-in for the Play billing client's purchase screen; the stand-in never hands it a buy intent.
package com.android.billingclient.api;

import android.app.Activity;

/**
 * Empty; the library's activity launches the buy intent.
 */
public class ProxyBillingActivity extends Activity {
}
