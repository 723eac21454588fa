// Stand-in for OneSignal's received notification (see OneSignal.java): what the app's handler logs.
package com.onesignal;

public class OSNotification {
    public String title;
    public String body;
}
