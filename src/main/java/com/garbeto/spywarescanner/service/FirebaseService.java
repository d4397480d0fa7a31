/*
 * Receives Firebase Cloud Messaging data messages and manages topic subscriptions.
 * onMessageReceived builds a string map from the message bundle if none exists yet, then
 * dispatches on the "type" key (signature database update or trial flag) or on "version_code"
 * (notification). Signature updates go through a Handler with a random delay, and a newer message
 * cancels any update still pending.
 */
package com.garbeto.spywarescanner.service;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.scan.MalwareDatabaseUpdater;

import androidx.collection.ArrayMap;

import app.service.callbacks.UpdateCallback;

/**
 * Service to handle messages from Firebase
 */
public class FirebaseService extends FirebaseMessagingService {
  /**
   * Subscribes to or unsubscribes from one topic; any Throwable, for example from a Firebase
   * instance that is not initialized, is swallowed.
   */
  public static void updateTopicSubscription(String topic, boolean subscribe) {
    try {
      FirebaseMessaging messaging = FirebaseMessaging.getInstance();
      if (subscribe) {
        messaging.subscribeToTopic(topic);
      } else {
        messaging.unsubscribeFromTopic(topic);
      }
    } catch (Throwable ignored) {}
  }

  /**
   * The three subscribe calls run in order; an exception stops any calls after it and is ignored.
   */
  public static void subscribeToDefaultTopics() {
    try {
      FirebaseMessaging.getInstance().subscribeToTopic("android_all");
      FirebaseMessaging.getInstance().subscribeToTopic("android_spyware_scanner");
      FirebaseMessaging.getInstance().subscribeToTopic("dd_live_signature_update");
    } catch (Exception ignored) {}
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // build the data map from the bundle once, skipping reserved keys
    if (remoteMessage.data == null) {
      // Only String values are kept, and reserved keys (google.* and gcm.* prefixes, from,
      // message_type, collapse_key) are left out. The result is cached on the message so the work
      // is not repeated.
      Bundle bundle = remoteMessage.bundle;
      ArrayMap<String, String> map = new ArrayMap<>();
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value instanceof String) {
          String stringValue = (String) value;
          if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                  && !key.equals("message_type") && !key.equals("collapse_key")) {
            map.put(key, stringValue);
          }
        }
      }
      remoteMessage.data = map;
    }
    Map<String, String> data = remoteMessage.data;
    // "type" takes priority: a message carrying both type and version_code is handled only as a
    // type message.
    if (data.containsKey("type")){
      // update signature db
      String type = data.get("type");
      if (type == null) {
        return;
      }
      if (type.equals("signature_update")) {
        // Clearing every pending callback means only the latest update request survives, so a
        // burst of messages leads to one check.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            MalwareDatabaseUpdater.checkForUpdates(FirebaseService.this, false, true, true, new UpdateCallback(FirebaseService.this, false));
          }
        }, TimeUnit.SECONDS.toMillis(random.nextInt(60 * 15)));
      } else if (type.equals("enable_trial_sp")) {
        // The "trial" preference is written asynchronously via apply().
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("trial", true)
                .apply();
      } else if (type.equals("disable_trial_sp")) {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("trial", false)
                .apply();
      }
    } else if (data.containsKey("version_code")) {
      try {
        // if version code == 1003 show notification
        String versionCode = data.get("version_code");
        if (versionCode == null) {
          return;
        }
        // A notification is shown only when the value is exactly the string "1003"; any other
        // version code is ignored.
        if (versionCode.equals(String.valueOf(1003))) {
          RunningService.showNotification(this, data.get("title"), data.get("content"));
        }
      } catch (Throwable ignored) {}
    }
  }

  @Override
  public void onNewToken(String token) {
  }

  public Random random = new Random();
  /**
   * A Handler built with no arguments binds to the Looper of the thread that constructs the
   * service, and the delayed update runs there.
   */
  public Handler handler = new Handler();
}
