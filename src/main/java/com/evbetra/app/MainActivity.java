/*
 * An Activity subclass that adds nothing to Activity.
 */
package com.evbetra.app;

import android.app.Activity;

public class MainActivity extends Activity {
}
