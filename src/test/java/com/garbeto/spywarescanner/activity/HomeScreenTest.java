/*
 * Drives the Home activity under Robolectric through its status display, menu pages, scan
 * cancelling, uninstall flow, ignore list, advisor and logs. It asserts on views, dialogs and
 * started intents. setUp clears the DeviceStatus and DatabaseChooser singletons and the current
 * scan task, then re-runs the application's onCreate, so static state from one test does not reach
 * the next. start registers a RunningService binder for Home to bind and advances the main looper.
 * Threats are seeded with addThreat, and idle runs the posted work after each click that needs it.
 */
package com.garbeto.spywarescanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbeto.spywarescanner.DeviceStatus;
import com.garbeto.spywarescanner.R;
import com.garbeto.spywarescanner.engine.database.DatabaseChooser;
import com.garbeto.spywarescanner.service.RunningService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.monitor.AppScanner;
import callbacks.ScanReceiver;
import model.AppResult;
import threat.ThreatLevel;
import util.MessageUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The application under test, reinitialised in setUp after the statics are cleared.
     */
    DeviceStatus app;
    /**
     * The service that start builds and binds; cancelScan hands it to a ScanTask.
     */
    RunningService service;

    @Before
    public void setUp() {
        // Clears the statics first, so threats, databases or a task set by an earlier test are not
        // carried into this one.
        DeviceStatus.instance = null;
        DatabaseChooser.instance = null;
        AppScanner.currentTask = null;
        app = (DeviceStatus) RuntimeEnvironment.getApplication();
        // Robolectric has already created the application before this method runs; calling
        // onCreate again reinitialises it now that the statics are empty.
        app.onCreate();
    }

    static void idle() {
        // Runs main-looper tasks due within the next 400 ms of fake time; anything scheduled later
        // stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * The host's part of binding: Home binds RunningService. Only the scan test creates it, as its
     * setup asks the update server for signatures.
     */
    Home start(boolean createService) {
        // Without create() the instance is constructed but its onCreate is skipped; onBind still
        // returns a usable binder either way.
        service = createService ? Robolectric.buildService(RunningService.class).create().get()
                : Robolectric.buildService(RunningService.class).get();
        // Binding RunningService from the application now yields this binder, so Home connects to
        // the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunningService.class),
                service.onBind(new Intent(app, RunningService.class)));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
        return home;
    }

    /**
     * Installs the package in the shadow package manager and records it as a MALWARE threat, so
     * the installed apps and the threat list agree; uninstallOfRemovedApp leaves out the install
     * on purpose.
     */
    void addThreat(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppResult result = new AppResult(packageName);
        result.setThreatLevel(ThreatLevel.MALWARE);
        app.addThreat(result, false);
    }

    static View page(Home home, int index) {
        // Pages are indexed as the tests use them: 0 menu, 1 overview, 2 advisor, 3 logs, 4
        // settings, 5 ignored apps.
        return ((Fragment) home.pagerAdapter.fragments.get(index)).getView();
    }

    static View row(Home home, int page, int position) {
        RecyclerView list = page(home, page).findViewById(R.id.recyclerView);
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 480 by 800 px first; a position outside that area yields null and then
        // throws on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The status follows DeviceStatus; each menu row opens its page and Back returns. */
    @Test
    public void statusAndMenu() {
        Home home = start(false);
        // With no threats, the status text, the swirl image and the green background all show the
        // safe state.
        assertEquals(home.getString(R.string.device_safe), home.statusContent.getText().toString());
        assertEquals(R.mipmap.ic_swirl, shadowOf(home.swirlImage.getDrawable()).getCreatedFromResId());
        assertEquals(home.getColor(R.color.accentGreen), ((ColorDrawable) home.statusBackground1.getBackground()).getColor());

        addThreat("com.spy.one");
        // Redraws the status explicitly after the threat is added, before the views are read.
        home.updateStatusDisplay();
        assertEquals("Problems found: 1", home.statusContent.getText().toString());
        assertEquals(R.mipmap.ic_sphere_red, shadowOf(home.sphereImage.getDrawable()).getCreatedFromResId());
        assertEquals(home.getColor(R.color.accentRed), ((ColorDrawable) home.statusBackground2.getBackground()).getColor());

        // Menu rows 0 to 3 open pages 1 to 4; for i = 2 the click shows page 3, and Back returns
        // to page 0 with the status title restored.
        for (int i = 0; i < 4; i++) {
            row(home, 0, i).performClick();
            idle();
            assertEquals(i + 1, home.viewPager.getCurrentItem());
            home.onBackPressed();
            idle();
            assertEquals(0, home.viewPager.getCurrentItem());
            assertEquals(home.getString(R.string.status), home.statusType.getText().toString());
        }
    }

    /** While scanning, the button asks; OK cancels the running scan, or resets the screen when none runs. */
    @Test
    public void cancelScan() {
        Home home = start(true);
        // Puts the screen into scanning state and installs a task that never runs as currentTask,
        // so the cancel path has something to cancel.
        home.showScanningState();
        AppScanner.ScanTask task = new AppScanner.ScanTask(service, new ScanReceiver(service));
        AppScanner.currentTask = task;
        // In scanning state the main button asks for confirmation instead of starting a scan.
        home.mainButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_title_scan), text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        // OK cancelled the task, cleared currentTask and put the button back to scan_device.
        assertTrue(task.isCancelled());
        assertEquals(null, AppScanner.currentTask);
        assertFalse(home.scanning);
        assertEquals(home.getString(R.string.scan_device), home.mainButton.getText().toString());

        // currentTask is already null after the first round, so this time OK only resets the
        // screen to the status page.
        home.showScanningState();
        home.mainButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertFalse(home.scanning);
        assertEquals(home.getString(R.string.status), home.statusType.getText().toString());
    }

    /** Selected threats are uninstalled one by one, with the failure, deactivate and continue dialogs. */
    @Test
    public void uninstallSelected() {
        addThreat("com.spy.one");
        addThreat("com.spy.two");
        addThreat("com.spy.three");
        // All three threats exist before Home starts, so the overview list has three rows.
        Home home = start(false);
        home.showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Overview);
        idle();
        for (int i = 0; i < 3; i++)
            row(home, 1, i).findViewById(R.id.select).performClick();
        // With all three rows selected, the main button starts uninstalling the selection one
        // package at a time.
        home.mainButton.performClick();

        ShadowActivity shadow = shadowOf(home);
        List<String> done = new ArrayList<>();
        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, first.intent.getAction());
        // Every uninstall is started for a result with request code 330; the order of the packages
        // is not fixed, so names are recorded as they come.
        assertEquals(330, first.requestCode);
        // The data URI has the form package:name, so its scheme-specific part is the package name.
        done.add(first.intent.getData().getSchemeSpecificPart());
        shadow.receiveResult(first.intent, Activity.RESULT_OK, null);
        // RESULT_OK drops the package from the threat map.
        assertFalse(app.threatsByPackage.containsKey(done.get(0)));

        ShadowActivity.IntentForResult second = shadow.getNextStartedActivityForResult();
        String failed = second.intent.getData().getSchemeSpecificPart();
        assertFalse(done.contains(failed));
        // RESULT_CANCELED counts as a failed uninstall and brings up the uninstall_failed dialog.
        shadow.receiveResult(second.intent, Activity.RESULT_CANCELED, null);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.uninstall_failed), text(failure.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        failure.findViewById(android.R.id.button1).performClick();
        idle();
        // OK on the failure dialog opens the application details settings with request code 340;
        // returning from it brings up the continue dialog.
        ShadowActivity.IntentForResult details = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        assertEquals(340, details.requestCode);
        shadow.receiveResult(details.intent, Activity.RESULT_CANCELED, null);

        Dialog proceed = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.multiple_uninstall_title), text(proceed.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // OK on the continue dialog starts the next uninstall.
        proceed.findViewById(android.R.id.button1).performClick();
        idle();
        ShadowActivity.IntentForResult third = shadow.getNextStartedActivityForResult();
        String last = third.intent.getData().getSchemeSpecificPart();
        // The third package is the one not yet handled. The failed package stays a threat, so two
        // rows remain: that one and the one whose uninstall is pending.
        assertFalse(last.equals(failed) || done.contains(last));
        assertTrue(app.threatsByPackage.containsKey(failed));
        assertEquals(2, ((RecyclerView) page(home, 1).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** An ignored app leaves the threat list and shows on the ignored page until removed. */
    @Test
    public void ignoreAndTakeBack() {
        addThreat("com.spy.one");
        Home home = start(false);
        List<Intent> widget = new ArrayList<>();
        // Collects the local broadcasts Home sends to refresh the widget; one ignore must produce
        // exactly one.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                widget.add(intent);
            }
        }, new IntentFilter("com.garbeto.spywarescanner.update_widget"));
        home.showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Overview);
        idle();
        // Ignoring the only threat empties the list, returns to page 0 and shows the empty view on
        // the overview page.
        row(home, 1, 0).findViewById(R.id.ignore).performClick();
        idle();
        assertTrue(app.isClean());
        assertEquals(1, widget.size());
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, page(home, 1).findViewById(R.id.empty).getVisibility());

        home.showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Settings);
        idle();
        ((ViewGroup) page(home, 4).findViewById(R.id.items)).getChildAt(1).findViewById(R.id.action).performClick();
        idle();
        assertEquals(5, home.viewPager.getCurrentItem());
        View ignored = row(home, 5, 0);
        assertEquals("com.spy.one", text(ignored, R.id.detail));
        // The removal is checked without idle, so it takes effect in the click itself.
        ignored.findViewById(R.id.action).performClick();
        assertFalse(app.ignoredPackages.contains("com.spy.one"));
        assertEquals(0, ((RecyclerView) page(home, 5).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        home.onBackPressed();
        // Back from page 5 goes to page 4, where it was opened from, not to 0.
        assertEquals(4, home.viewPager.getCurrentItem());
    }

    /** An app that is already gone is dropped at once, without the uninstall screen. */
    @Test
    public void uninstallOfRemovedApp() {
        AppResult result = new AppResult("com.spy.gone");
        result.setThreatLevel(ThreatLevel.MALWARE);
        // The package is never installed, so the package manager does not know it.
        app.addThreat(result, false);
        Home home = start(false);
        home.showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Overview);
        idle();
        row(home, 1, 0).findViewById(R.id.uninstall).performClick();
        idle();
        // No uninstall screen was started; the threat is dropped and Home is back on the safe
        // status page.
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
        assertTrue(app.isClean());
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals(home.getString(R.string.device_safe), home.statusContent.getText().toString());
    }

    /** The advisor shows each setting's state and opens its settings screen. */
    @Test
    public void advisor() {
        // Both settings are written before Home starts, so the advisor reads them when it builds
        // its rows.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(app.getContentResolver(), "package_verifier_user_consent", 1);
        Home home = start(false);
        home.showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Advisor);
        idle();
        ViewGroup items = page(home, 2).findViewById(R.id.items);
        assertEquals(home.getString(R.string.adviser_on), text(items.getChildAt(1), R.id.detail));
        assertEquals(home.getString(R.string.adviser_off), text(items.getChildAt(2), R.id.detail));
        assertEquals(home.getString(R.string.adviser_on), text(items.getChildAt(4), R.id.detail));

        String[] actions = {Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                DevicePolicyManager.ACTION_SET_NEW_PASSWORD, Settings.ACTION_SECURITY_SETTINGS};
        // Item i+1 starts actions[i]; for example, item 3 starts ACTION_SET_NEW_PASSWORD.
        for (int i = 0; i < actions.length; i++) {
            items.getChildAt(i + 1).findViewById(R.id.action).performClick();
            assertEquals(actions[i], shadowOf(home).getNextStartedActivity().getAction());
        }
        // Item 0 opens no screen but a dialog titled adviser_root_hint.
        items.getChildAt(0).findViewById(R.id.action).performClick();
        assertEquals(home.getString(R.string.adviser_root_hint),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
    }

    /** The logs page shows the newest message first; settings opens the purchase screen. */
    @Test
    public void logsAndSettings() {
        // Both messages exist before Home starts; the newer one must be row 0.
        MessageUtil.showMessage(app, "first message");
        MessageUtil.showMessage(app, "second message");
        Home home = start(false);
        home.showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Logs);
        idle();
        // endsWith allows for text placed before the message in each row.
        assertTrue(text(row(home, 3, 0), android.R.id.text1).endsWith("second message"));
        assertTrue(text(row(home, 3, 1), android.R.id.text1).endsWith("first message"));

        home.showPage(MainPagerAdapter.MenuFragment.MenuItem.MenuDestination.Settings);
        idle();
        ((ViewGroup) page(home, 4).findViewById(R.id.items)).getChildAt(0).findViewById(R.id.action).performClick();
        assertEquals(ActivityInApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
