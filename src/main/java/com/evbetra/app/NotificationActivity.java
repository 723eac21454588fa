/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.evbetra.app;

import android.app.Activity;

public class NotificationActivity extends Activity {
}
