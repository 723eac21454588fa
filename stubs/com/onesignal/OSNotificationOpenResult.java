// Stand-in for OneSignal's opened notification (see OneSignal.java): the app's handler reads nothing of it.
package com.onesignal;

public class OSNotificationOpenResult {
}
