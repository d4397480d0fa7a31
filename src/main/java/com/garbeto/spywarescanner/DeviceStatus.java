package com.garbeto.spywarescanner;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garbeto.spywarescanner.service.FirebaseService;
import com.google.firebase.FirebaseApp;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import base.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import scanner.MalwareScanner;

import model.AppResult;

import util.HashUtil;
import util.MessageUtil;

import model.ScanResultModel.ScanResult;

/**
 * Holds state related to matched threats.
 */
public class DeviceStatus extends Application {

    /**
     * A lookup table for threat metadata.
     */
    public Map<String, AppResult> threatsByPackage = new HashMap<>();
    /**
     * Package names that the user chose to ignore when detected as potential threat.
     */
    public ArrayList<String> ignoredPackages;
    /**
     * App-scoped singleton.
     */
    public static DeviceStatus instance;
    /**
     * Preference storage wrapper.
     */
    public PreferenceStore prefs;
    /**
     * Scanner instance, created on demand.
     */
    public MalwareScanner scanHelper;
    /**
     * Scan results keyed by package name.
     */
    public LinkedHashMap<String, ScanResult> threatDetails = new LinkedHashMap<>();
    /**
     * Volley queue for the signature downloads.
     */
    public RequestQueue requestQueue;

    /**
     * Creates a scanner on first use when onCreate has not already set one.
     */
    public MalwareScanner getScanHelper() {
        return scanHelper == null ? scanHelper = new MalwareScanner(this) : scanHelper;
    }

    /**
     * A lookup for which color to use based on current threat detection level.
     * @return Overall status color indicating safe vs malware detected.
     */
    public int getStatusColor() {
        // Green with an empty threat map, red with one or more entries.
        int color = R.color.accentGreen;

        switch (threatsByPackage.size() > 0 ? ScanState.Threat : ScanState.Safe) {
            case Threat:
                color = R.color.accentRed;
                break;
        }

        return color;
    }

    public boolean isClean() {
        return threatsByPackage.isEmpty();
    }

    /**
     * Detected threats should be added to our threats list here.
     * @param threat Threat detection item
     * @param isSignature Whether to save the threat list and notify the user
     */
    public final boolean addThreat(AppResult threat, boolean isSignature) {

        // A threat is stored when its package is new or has a different version code, and only if
        // the package is not ignored. The same package with the same version returns false with no
        // message.
        boolean result = false;
        String packageName = threat.getPackageName();
        AppResult existingApp = threatsByPackage.get(packageName);

        // Only add new apps and avoid toast spam on repeat scans

        if ((existingApp == null || existingApp.getVersionCode() != threat.getVersionCode()) && !ignoredPackages.contains(packageName)) {

            // Removing first also drops the threatDetails entry, so the LinkedHashMap puts the
            // package back at the end rather than in its old position.
            removeThreat(packageName);
            threatsByPackage.put(packageName, threat);
            threatDetails.put(packageName, new ScanResult(ScanResult.ResultType.Malware, threat));

            if (isSignature) {
                // Snapshot of all current threats, read back in onCreate.
                prefs.putObjectList("found_matches_threats", new ArrayList<>(threatsByPackage.values()));
                // Show the app label, falling back to the package name
                try {
                    // Any failure, such as a package no longer installed, falls back to showing
                    // the package name.
                    ApplicationInfo info = getPackageManager().getApplicationInfo(threat.getPackageName(), 0);
                    MessageUtil.showMessage(this, String.format(Locale.getDefault(), getString(R.string.detected_threat), info.loadLabel(getPackageManager())));
                } catch (Throwable ignored) {
                    MessageUtil.showMessage(this, String.format(Locale.getDefault(), getString(R.string.detected_threat), threat.getPackageName()));
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * Returns true only if the package was tracked, and only then rewrites the saved threat list.
     */
    public boolean removeThreat(String packageName) {
        AppResult existingApp = threatsByPackage.remove(packageName);
        if (existingApp != null) {
            threatDetails.remove(existingApp.getPackageName());
            prefs.putObjectList("found_matches_threats", new ArrayList<>(threatsByPackage.values()));
        }
        return existingApp != null;
    }

    /**
     * Duplicates are skipped so the saved list holds each package once. Threats already recorded
     * for the package stay in the map.
     */
    public void ignore(String packageName) {
        if (!ignoredPackages.contains(packageName)) {
            ignoredPackages.add(packageName);
            prefs.putStringList("ignored_apps", ignoredPackages);
        }
    }

    /**
     * Any exception here is swallowed.
     */
    public void removeIgnored(String packageName) {
        try {
            if (ignoredPackages.contains(packageName)) {
                ignoredPackages.remove(packageName);
                prefs.putStringList("ignored_apps", ignoredPackages);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first call initializes anything. Later calls leave the existing state
        // untouched.
        if (instance == null) {
            instance = this;
            FirebaseApp.initializeApp(getApplicationContext());
            FirebaseService.subscribeToDefaultTopics();
            prefs = new PreferenceStore(getApplicationContext());
            scanHelper = new MalwareScanner(this);
            requestQueue = Volley.newRequestQueue(this);
            // Features rely on checking user's purchases
            SubscriptionActivity.connectAndQueryPurchases(getApplicationContext(), null);
            // Collect ignored apps for future detections
            ignoredPackages = prefs.getStringList("ignored_apps");

            // ignoredPackages must already be loaded here, because addThreat reads it for every
            // restored entry.
            try {
                PackageManager pm = getPackageManager();
                ArrayList<Object> appThreats = prefs.getObjectList("found_matches_threats",
                        AppResult.class);
                // Items that are not AppResult are skipped.
                for (Object item : appThreats) {
                    if (item instanceof AppResult) {
                        AppResult app = (AppResult) item;
                        // Only entries still installed and valid are restored. With false and an
                        // empty map, addThreat neither shows a message nor saves.
                        if (HashUtil.isPackageInstalled(app.getPackageName(), pm) && app.isValid()) {
                            addThreat(app, false);
                        }
                    }
                }
            } catch (NullPointerException error) {
                // No saved threats yet
            }
        }
    }

    /**
     * An application status indicator enum
     */
    public enum ScanState {
        Safe,
        Threat
    }
}
