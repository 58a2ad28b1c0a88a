// Stand-in for Firebase Cloud Messaging's message, which no registry serves: a data map and an optional
// notification body, built by the caller (a run or a test hands one in).
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** body null means a data-only message (getNotification() returns null). */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
