/*
 * Runs the scanner app's main screen. The screen has a colored status header with a spinning
 * swirl, a main action button, and a six-page pager whose pages change only through showPage. On
 * creation it starts and binds a background service and hands it this activity. The scanning flag
 * and the shared DeviceStatus.instance, with its threat map, clean state and status color, decide
 * the header colors, texts and button state in updateStatusDisplay. Uninstalls go out with request
 * code 320 or 330, and the pending fields carry the target app to onActivityResult. A failed
 * uninstall can open the system app-details page under code 340.
 */
package com.garbeto.spywarescanner.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import util.ConnectivityUtils;
import app.listeners.AppBarOffsetListener;
import app.listeners.HomeAnimatorListener;
import app.listeners.HomeBackClickListener;
import model.ScanResultModel;
import scanner.MalwareScanner;
import app.scan.MalwareDatabaseUpdater;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.MessageUtil;
import util.ScanCallback;
import util.HashUtil;

import com.garbeto.spywarescanner.DeviceStatus;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.SubscriptionActivity;
import com.garbeto.spywarescanner.service.RunningService;
import com.garbeto.spywarescanner.utility.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Each fragment gets this activity as its listener, so the pages call back into showPage,
 * uninstallApp, ignoreApp and the scan methods here.
 */
public class Home extends BaseActivity implements ScanResultModel.Listener, ScanCallback.Callback {

    public static final int DEFAULT_INDEX = 0;

    public AppBarLayout appBarLayout;
    public ExtendedFloatingActionButton mainButton;
    public ImageView swirlImage, sphereImage;
    public CollapsingToolbarLayout collapsingToolbar;
    public TextView statusType, statusContent;
    public LinearLayout statusBackground1, statusBackground2;
    public View statusShadow;
    public FloatingActionButton statusBackButton;
    /**
     * Only these two fragments are kept as fields, because updateStatusDisplay and the uninstall
     * handlers reach into them after onCreate. The other pages live only in the pager adapter.
     */
    public MainPagerAdapter.MenuFragment menuFragment;
    public MainPagerAdapter.OverviewFragment appListFragment;
    public CustomViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public LocalBroadcastManager broadcastManager;
    /**
     * Stays null until the binding completes and again after a disconnect; startScan checks it and
     * starts the service again when it is null.
     */
    public RunningService scanService;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RunningService.LocalBinder binder = (RunningService.LocalBinder) service;
            scanService = binder.getService();
            // The bound service receives this activity so it can reach it directly.
            scanService.setActivity(Home.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference lets the next startScan call notice the lost service.
            scanService = null;
        }
    };

    /**
     * Guards showScanningState and resetScanState so that each runs only on a real change between
     * idle and scanning.
     */
    public boolean scanning = false;
    public boolean needsAnimation = false;
    /**
     * The rotation animator starts with this value. showScanningState lowers it to 2500 and
     * resetScanState restores 4000, and both raise needsAnimation when they change it.
     */
    public int animationDuration = 4000;
    /**
     * Set only when the deactivate button was pressed after a failed 330 uninstall; the 340 result
     * reads it and clears it once.
     */
    public boolean awaitingUninstallReturn = false;
    /**
     * An empty package and position -1 mean no uninstall is pending. uninstallApp fills these, and
     * handleUninstallResult or a dialog cancel clears them.
     */
    public String pendingPackage = "";
    public String pendingAppName = "";
    public int pendingPosition = -1;

    /**
     * Sets up the status display and the pages
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        final TextView company = findViewById(R.id.company);
        // The callback can arrive after the purchase query finishes, so the label is refreshed
        // there as well. Any error is swallowed so a late callback cannot crash the activity.
        SubscriptionActivity.connectAndQueryPurchases(this.getApplicationContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            company.setText("Sample Studio" + (SubscriptionActivity.isSubscribed(Home.this) ? " Premium" : ""));
                        } catch (Throwable t) {

                        }
                    }
                });

        // Sets the label at once from the subscription state known now, before the asynchronous
        // query answers.
        company.setText("Sample Studio" + (SubscriptionActivity.isSubscribed(this) ? " Premium" : ""));

        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Clears the app's posted notifications on opening; a failure here is ignored.
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception ignored) {
        }

        // The binding callback arrives later on the main thread, so the views assigned below exist
        // by the time scanService is set.
        startScanService();

        mainButton = findViewById(R.id.mainButton);
        mainButton.setOnClickListener(new ScanButtonListener(this));
        swirlImage = findViewById(R.id.swirl);
        sphereImage = findViewById(R.id.sphere);

        // One full turn per cycle, repeated without end at constant speed.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(swirlImage, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(animationDuration);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addListener(new HomeAnimatorListener(this, rotateAnimator));
        rotateAnimator.start();

        statusBackButton = findViewById(R.id.statusBack);
        statusBackButton.setOnClickListener(new HomeBackClickListener(this));
        statusType = findViewById(R.id.statusType);
        statusShadow = findViewById(R.id.statusShadow);
        statusContent = findViewById(R.id.statusContent);
        statusBackground1 = findViewById(R.id.statusBackground1);
        statusBackground2 = findViewById(R.id.statusBackground2);

        // Sizes the collapsible header to 40% of the screen height, so a 2000 px tall screen gives
        // an 800 px header.
        int screenHeight = HashUtil.getScreenHeight(this);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbar.setLayoutParams(new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) (screenHeight * 0.4))));

        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        menuFragment = new MainPagerAdapter.MenuFragment();
        menuFragment.listener = this;
        appListFragment = new MainPagerAdapter.OverviewFragment();
        // This fragment also receives scan results, so it is registered as both listener and
        // resultListener.
        appListFragment.listener = this;
        appListFragment.resultListener = this;

        MainPagerAdapter.AdvisorFragment advisorFragment = new MainPagerAdapter.AdvisorFragment();
        advisorFragment.listener = this;

        MainPagerAdapter.LogsFragment logsFragment = new MainPagerAdapter.LogsFragment();
        logsFragment.listener = this;

        MainPagerAdapter.SettingsFragment settingsFragment = new MainPagerAdapter.SettingsFragment();
        settingsFragment.listener = this;

        MainPagerAdapter.IgnoredAppsFragment ignoredAppsFragment = new MainPagerAdapter.IgnoredAppsFragment();
        ignoredAppsFragment.listener = this;

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 1);
        // The insertion order fixes the page indices that showPage and onBackPressed use: 0
        // menu/status, 1 overview, 2 advisor, 3 logs, 4 settings, 5 ignored apps.
        pagerAdapter.fragments.add(menuFragment);
        pagerAdapter.fragments.add(appListFragment);
        pagerAdapter.fragments.add(advisorFragment);
        pagerAdapter.fragments.add(logsFragment);
        pagerAdapter.fragments.add(settingsFragment);
        pagerAdapter.fragments.add(ignoredAppsFragment);

        viewPager = findViewById(R.id.customViewPager);
        // Swiping is off, so the page changes only through showPage.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all six fragments alive, so their views and
        // adapters stay reachable while another page is shown.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Null selects the status page.
        showPage(null);
    }

    /**
     * Handles menu item selection; null returns to the status page
     */
    public void showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination item) {
        try {
            // Switching on a null enum throws NullPointerException, so both null and the default
            // branch end in the catch block. That catch block is the return-to-status path.
            switch (item) {
                case Overview:
                    statusBackButton.setRotation(0);
                    statusBackButton.show();
                    animateTextChange(getString(R.string.menu), statusType, 0.87f);
                    animateTextChange(getString(R.string.menu_overview), statusContent, 1f);
                    statusContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

                    viewPager.setCurrentItem(1);
                    // On the overview the main button is hidden when the device is clean;
                    // otherwise it is relabelled for deleting the flagged apps.
                    if (DeviceStatus.instance.isClean())
                        mainButton.hide();
                    else {
                        mainButton.setText(getString(R.string.delete_apps));
                    }
                    break;
                case Advisor:
                    statusBackButton.setRotation(0);
                    statusBackButton.show();
                    mainButton.hide();
                    animateTextChange(getString(R.string.menu), statusType, 0.87f);
                    animateTextChange(getString(R.string.menu_advisor), statusContent, 1f);
                    statusContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

                    viewPager.setCurrentItem(2);
                    break;
                case Logs:
                    statusBackButton.setRotation(0);
                    statusBackButton.show();
                    mainButton.hide();
                    animateTextChange(getString(R.string.menu), statusType, 0.87f);
                    animateTextChange(getString(R.string.menu_logs), statusContent, 1f);
                    statusContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

                    viewPager.setCurrentItem(3);
                    break;
                case Settings:
                    statusBackButton.setRotation(0);
                    statusBackButton.show();
                    mainButton.hide();
                    animateTextChange(getString(R.string.menu), statusType, 0.87f);
                    animateTextChange(getString(R.string.menu_settings), statusContent, 1f);
                    statusContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

                    viewPager.setCurrentItem(4);
                    break;
                case IgnoredApps:
                    statusBackButton.setRotation(0);
                    statusBackButton.show();
                    mainButton.hide();
                    animateTextChange(getString(R.string.menu), statusType, 0.87f);
                    animateTextChange(getString(R.string.settings_ignored_apps), statusContent, 1f);
                    statusContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

                    viewPager.setCurrentItem(5);
                    break;
                default:
                    // An unlisted destination is sent to the same reset path as null.
                    throw new NullPointerException("Item does not exist");
            }
        } catch (Throwable t) {
            // A negative top means the header is partly collapsed, so it is expanded again before
            // the status texts change.
            if (appBarLayout.getTop() < 0)
                appBarLayout.setExpanded(true, true);

            //reset the status bar
            statusBackButton.hide();
            statusBackButton.setRotation(0f);
            mainButton.show();
            // The button label follows the scan state, so returning mid-scan still offers cancel.
            mainButton.setText(getString(scanning ? R.string.cancel_scan : R.string.scan_device));
            animateTextChange(getString(R.string.status), statusType, 0.87f);
            // The count is the number of packages with threats; three entries format
            // problems_found with "3".
            int threatCount = DeviceStatus.instance.threatsByPackage.size();
            if (threatCount > 0) {
                animateTextChange(String.format(getString(R.string.problems_found), String.valueOf(threatCount)), statusContent, 1f);
            } else {
                animateTextChange(getString(R.string.device_safe), statusContent, 1f);
            }

            //scroll to top of page
            MainPagerAdapter.BaseFragment fragment = (MainPagerAdapter.BaseFragment) pagerAdapter.fragments.get(viewPager.getCurrentItem());
            // A page without a scroll view or recycler view makes a lookup or a cast fail here.
            // The inner catch keeps this from aborting the reset, and any scroll already done
            // stays.
            try {
                NestedScrollView scrollView = fragment.getView().findViewById(R.id.nestedScrollView);
                if (scrollView != null) {
                    scrollView.stopNestedScroll(0);
                    scrollView.smoothScrollTo(0, 0, 250);
                }

                RecyclerView recyclerView = fragment.getView().findViewById(R.id.recyclerView);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            } catch (Throwable ignored) {
            }

            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Handles back button press
     */
    @Override
    public void onBackPressed() {
        // From any sub-page back returns to the status page, except ignored apps (page 5), which
        // returns to settings.
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            if (viewPager.getCurrentItem() == 5)
                showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Settings);
            else
                showPage(null);
        } else if (viewPager != null && viewPager.getCurrentItem() == 0
                && appBarLayout != null && appBarLayout.getTop() < 0) {
            appBarLayout.setExpanded(true, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handle uninstall app result
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 340 is the return from the app-details page opened by the deactivate button.
        if (requestCode == 340) { //hibernate app result
            if (awaitingUninstallReturn) {
                awaitingUninstallReturn = false;
                // Resumes a 330 flow as cancelled, which makes handleUninstallResult ask whether
                // to continue with the remaining apps.
                handleUninstallResult(330, Activity.RESULT_CANCELED);
            }
        } else if (requestCode == 320 || requestCode == 330) { //uninstall app result
            // The uninstall succeeded, so the threat, its list row and the header are all updated
            // from the pending fields.
            if (resultCode == RESULT_OK) {
                DeviceStatus.instance.removeThreat(pendingPackage);
                if (appListFragment != null)
                    appListFragment.adapter.removeAt(pendingPosition);
                updateStatusDisplay();
                String message = String.format(getString(R.string.app_removed), pendingAppName);
                MessageUtil.showMessage(this, message);
                // When the last threat is gone, the screen returns to the status page and any
                // widget listening for the update broadcast is told to refresh.
                if (DeviceStatus.instance.isClean()) {
                    showPage(null);
                    broadcastManager.sendBroadcast(
                            new Intent("com.garbeto.spywarescanner.update_widget"));
                }
            } else {
                // On failure the user chooses between cancelling and opening the app's settings
                // page to deactivate it.
                try {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    builder.setTitle(getString(R.string.uninstall_failed));
                    builder.setMessage(String.format(getString(R.string.uninstall_failed_msg), HashUtil.getAppLabel(this, pendingPackage)));
                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For a 330 uninstall, cancel continues into handleUninstallResult
                            // with the original codes; for 320 it only clears the pending state.
                            if (requestCode == 330)
                                handleUninstallResult(requestCode, resultCode);
                            else {
                                pendingPackage = "";
                                pendingPosition = -1;
                            }
                        }
                    });
                    builder.setPositiveButton(getString(R.string.deactivate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Only a 330 flow has to continue when the settings page returns, so
                            // the flag is raised only for that code.
                            awaitingUninstallReturn = requestCode == 330;
                            Home home = Home.this;
                            // The package is still pending here, because handleUninstallResult has
                            // not run on this path.
                            String packageName = pendingPackage;
                            //open the app's system settings page
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + packageName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                if (home instanceof Activity) {
                                    home.startActivityForResult(intent, 340);
                                } else {
                                    home.startActivity(intent);
                                }
                            } catch (Exception e) {
                                Toast.makeText(home, home.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Dismissing the dialog without a button drops the pending uninstall and
                    // clears the list selection.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            pendingPackage = "";
                            pendingPosition = -1;
                            if (appListFragment != null)
                                appListFragment.adapter.cancelSelection();
                        }
                    });
                    builder.show();
                    // Returning here leaves any further handling to the dialog's buttons.
                    return;
                } catch (final WindowManager.BadTokenException bte) {
                }
            }
            // Reached after a success, or after a failure whose dialog could not be shown.
            handleUninstallResult(requestCode, resultCode);
        } else if (requestCode == 350 && resultCode == RESULT_OK) {
            startScan(true);
        }
    }

    /**
     * Updates threat list
     */
    public final void handleUninstallResult(int requestCode, int resultCode) {
        // Pending fields are cleared first, whichever outcome follows.
        pendingPackage = "";
        pendingPosition = -1;
        // Only a 330 uninstall takes further steps; a 320 result ends after the clear.
        if (requestCode == 330) {
            if (resultCode == Activity.RESULT_OK) {
                if (appListFragment != null)
                    appListFragment.adapter.confirmRemoval();
            } else {
                // After a failure or cancel the user decides whether to go on with the rest of the
                // selection or to drop it.
                try {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    builder.setTitle(getString(R.string.multiple_uninstall_title));
                    builder.setMessage(getString(R.string.multiple_uninstall_msg));
                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (appListFragment != null)
                                    appListFragment.adapter.cancelSelection();
                            } catch (NullPointerException npe) {

                            }
                        }
                    });
                    builder.setPositiveButton(getString(R.string.s_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (appListFragment != null)
                                    appListFragment.adapter.confirmRemoval();
                            } catch (NullPointerException npe) {

                            }
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                if (appListFragment != null)
                                    appListFragment.adapter.cancelSelection();
                            } catch (NullPointerException npe) {

                            }
                        }
                    });

                    builder.show();
                } catch (final WindowManager.BadTokenException bte) {
                    // Without a window for the dialog, the selection is dropped.
                    if (appListFragment != null)
                        appListFragment.adapter.cancelSelection();
                }
            }
        }
    }

    /**
     * Unbind scan service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example if binding failed, so that case is ignored.
            unbindService(serviceConnection);
        } catch (final IllegalArgumentException t) {

        }
    }

    /**
     * Update UI
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes colors and texts, which may have changed while the activity was in the
        // background.
        updateStatusDisplay();
    }

    /**
     * Show a scan message in the status display
     */
    public void showScanStatus(String status, boolean refresh) {
        // Enters the scanning state if not already in it, so a status message can also begin a
        // scan display.
        showScanningState();
        if (refresh)
            updateStatusDisplay();
        // The message is written only on the status page and in 15sp text; showPage and
        // resetScanState set 19sp again.
        if (viewPager.getCurrentItem() == 0) {
            statusContent.setText(status);
            statusContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        }
    }

    /**
     * Update UI
     */
    public void updateStatusDisplay() {
        if (menuFragment != null) {
            RecyclerView.Adapter adapter = menuFragment.adapter;
            // Redraws only the first menu row, which updateStatusDisplay treats as the one tied to
            // device status.
            if (adapter != null)
                adapter.notifyItemChanged(0);
        }

        if (appListFragment != null) {
            // Raises the pager's home-update flag before reloading the overview; collapseAppBar
            // clears it later.
            viewPager.setUpdateHome(true);
            appListFragment.loadOverview();
        }

        // The back button, shadow, images, backgrounds, toolbar and status bar all take their look
        // from DeviceStatus, so a single call repaints them for clean or threat state.
        statusBackButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, DeviceStatus.instance.getStatusColor())));
        statusShadow.setBackgroundResource(DeviceStatus.instance.isClean() ? R.drawable.shadow_safe : R.drawable.shadow_threat);
        swirlImage.setImageResource(DeviceStatus.instance.isClean() ? R.mipmap.ic_swirl : R.mipmap.ic_swirl_red);
        sphereImage.setImageResource(DeviceStatus.instance.isClean() ? R.mipmap.ic_sphere : R.mipmap.ic_sphere_red);
        statusBackground1.setBackgroundColor(ContextCompat.getColor(this, DeviceStatus.instance.getStatusColor()));
        statusBackground2.setBackgroundColor(ContextCompat.getColor(this, DeviceStatus.instance.getStatusColor()));
        collapsingToolbar.setBackgroundColor(ContextCompat.getColor(this, DeviceStatus.instance.getStatusColor()));

        Window window = getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, DeviceStatus.instance.getStatusColor()));

        // While scanning, or on a sub-page, the status text belongs to the scan messages or the
        // menu title, so it is left alone.
        if (!scanning && viewPager.getCurrentItem() == 0) {
            int threatCount = DeviceStatus.instance.threatsByPackage.size();
            if (threatCount > 0) {
                statusContent.setText(String.format(getString(R.string.problems_found), String.valueOf(threatCount)));
            } else {
                statusContent.setText(getString(R.string.device_safe));
            }
        }
    }

    /**
     * Animate the text update on the status display
     */
    public final void animateTextChange(final String text, final TextView textView, final float alpha) {
        // Identical text is skipped, so repeated calls do not cause flicker.
        if (!textView.getText().toString().equals(text)) {
            fadeView(false, textView, alpha);
            // The 150 ms delay matches fadeView's duration, so the text swaps just as the fade-out
            // ends and then fades back in.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setText(text);
                    fadeView(true, textView, alpha);
                }
            }, 150);
        }
    }

    /**
     * Clear a pending home update and reset the toolbar scroll flags
     */
    public void collapseAppBar(boolean setRequest) {
        // Acts only while the pager's home-update flag is set, and clears it before reapplying the
        // toolbar's scroll flags.
        if (viewPager.updateHomeEnabled) {
            viewPager.setUpdateHome(false);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            layoutParams.setScrollFlags(19);
            collapsingToolbar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Start ScanService
     */
    public final void startScanService() {
        // Any failure while listing running services counts as not running, and the service is
        // then started again.
        boolean serviceRunning = false;
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (RunningService.class.getName().equals(service.service.getClassName())) {
                        serviceRunning = true;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {

        }

        if (!serviceRunning) {
            Intent serviceIntent = new Intent(this, RunningService.class);
            // From API 26 a service started this way must be a foreground service.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        // Binds every time, whether or not the service was already running; BIND_AUTO_CREATE
        // creates it if needed.
        bindService(new Intent(this, RunningService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Display scan status
     *
     * @param percent the scan percentage
     */
    public void showScanProgress(String percent) {
        // Progress appears only on the status page; for "42" the header reads the scanning text
        // followed by " (42%)".
        if (viewPager.getCurrentItem() != 0)
            return;
        statusType.setText(getString(R.string.scanning_device) + " (" + percent + "%)");
    }

    /**
     * Set UI to the scanning state
     */
    public final void showScanningState() {
        // Returning early keeps repeated progress messages from resetting the button text and the
        // animation speed.
        if (scanning)
            return;
        scanning = true;
        statusType.setText(getString(R.string.scanning_device));
        mainButton.setText(getString(R.string.cancel_scan));
        animationDuration = 2500;
        needsAnimation = true;
    }

    /**
     * Starts a scan
     */
    public static void runScan(final Home activity, boolean checkDatabase) {
        activity.startScan(checkDatabase);
    }
    public final void startScan(boolean checkDatabase) {
        // Without a connection, the scan does not start; ActivityPolicyView opens instead and its
        // OK result comes back as code 350.
        if (ConnectivityUtils.isConnected(this)) {
            showScanningState();

            // With no local malware database yet, an update check runs first. Both of its outcomes
            // then scan with checkDatabase false, so the check cannot repeat in a loop.
            if (checkDatabase && MalwareScanner.getDatabaseVersion(this, false).equals(MalwareScanner.NO_DATABASE)) {
                statusContent.setText(R.string.malware_database_checking);
                Toast.makeText(this, getString(R.string.malware_database_checking), Toast.LENGTH_SHORT).show();

                MalwareDatabaseUpdater.checkForUpdates(this, false, true, false, new ScanCallback.Listener() {
                    @Override
                    public void onUpdateFailed() {
                        Toast.makeText(Home.this, getString(R.string.malware_database_error), Toast.LENGTH_SHORT).show();
                        // Even when the database update fails, the scan still goes ahead without
                        // it.
                        startScan(false);
                    }

                    @Override
                    public void onUpdateResult(String version, boolean downloaded, boolean isBackgroundRequest) {
                        runScan(Home.this, false);
                    }
                });

                return;
            } else {

                // Restarts and rebinds the service if the binding was lost before asking for a
                // scan.
                if (scanService == null)
                    startScanService();
                // The scan itself is requested by broadcast, with the extra marking it as started
                // by the user.
                sendBroadcast(new Intent("com.garbeto.spywarescanner.scan").putExtra("manual-scan", true));
            }
        } else {
            startActivityForResult(new Intent(this, ActivityPolicyView.class), 350);
        }
    }

    /**
     * Reset the UI to the original state
     *
     * @param cancelEvent if the scan was cancelled it will not show the overview if scan results exist
     */
    public void resetScanState(boolean cancelEvent) {
        // Does nothing unless a scan was running, so it is safe to call more than once per scan
        // end.
        if (!scanning)
            return;

        animationDuration = 4000;
        needsAnimation = true;

        statusType.setText(getString(R.string.status));
        statusContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        mainButton.setText(getString(R.string.scan_device));
        // Cleared before updateStatusDisplay, because that method writes the threat count only
        // when not scanning.
        scanning = false;
        updateStatusDisplay();

        // A finished scan that was not cancelled and found threats opens the overview by itself,
        // but only if the user is still on the status page.
        if (!cancelEvent && !DeviceStatus.instance.isClean() && viewPager.getCurrentItem() == 0)
            showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Overview);
    }

    /**
     * Fade the view in or out
     */
    public final void fadeView(final boolean isIn, final View view, float alpha) {
        // Sets the start alpha first, so fading in runs from 0 up to the target alpha, and fading
        // out from the target down to 0, for example from 0.87 to 0.
        view.setAlpha(isIn ? 0f : alpha);
        view.animate().alpha(!isIn ? 0f : alpha).setDuration(150);
    }

    /**
     * Uninstall Applications
     **/
    public void uninstallApp(final String packageName, final int index, boolean hibernate) {
        // If the package is already gone, the threat is cleared directly without opening the
        // uninstaller.
        if (!HashUtil.isPackageInstalled(packageName, getPackageManager())) {
            DeviceStatus.instance.removeThreat(packageName);
            if (appListFragment != null)
                appListFragment.adapter.removeAt(index);
            updateStatusDisplay();
            if (DeviceStatus.instance.isClean()) {
                showPage(null);
                broadcastManager.sendBroadcast(
                        new Intent("com.garbeto.spywarescanner.update_widget"));
            }
            return;
        }
        // These fields survive until onActivityResult, which uses them to update the list and
        // messages.
        pendingPackage = packageName;
        pendingAppName = HashUtil.getAppLabel(this, packageName);
        pendingPosition = index;
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageName));
            // Asks the system uninstaller to return a result code, which onActivityResult reads as
            // success or failure.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, hibernate ? 320 : 330);
        } catch (ActivityNotFoundException anfe) {
            // Without an uninstaller activity, the call is treated as a cancelled result, which
            // leads to the failure dialog.
            onActivityResult(hibernate ? 320 : 330, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Ignore Applications
     **/
    public void ignoreApp(final String packageName) {
        // Marks the package as ignored and removes its threat, then updates the status and returns
        // to the status page if no threats remain.
        DeviceStatus.instance.ignore(packageName);
        DeviceStatus.instance.removeThreat(packageName);
        updateStatusDisplay();
        if (DeviceStatus.instance.isClean()) {
            showPage(null);
            broadcastManager.sendBroadcast(
                    new Intent("com.garbeto.spywarescanner.update_widget"));
        }
    }
}
