// Stand-in for Firebase Cloud Messaging: records the topics the app subscribes to.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import f1.q_2;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final TopicQueue h = new TopicQueue();

    /** The instance of the initialised FirebaseApp. */
    public static synchronized FirebaseMessaging c() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public static class TopicQueue {
        public final Set<String> topics = new LinkedHashSet<>();

        public synchronized void o(q_2 operation) {
            if (operation.operation == q_2.SUBSCRIBE) {
                topics.add(operation.topic);
            } else if (operation.operation == q_2.UNSUBSCRIBE) {
                topics.remove(operation.topic);
            }
        }
    }
}
