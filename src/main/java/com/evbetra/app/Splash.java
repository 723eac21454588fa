/*
 * Shows the splash layout and, if needed, asks for permission to write to external storage. After
 * a five-second delay it opens MainActivity and closes itself. The permission answer never blocks
 * startup: a denial only shows a toast before the same delayed start. A separate dialog builder
 * offers to turn Wi-Fi on when there is no network.
 */
package com.evbetra.app;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class Splash extends Activity {

    final Handler handler = new Handler();
    Boolean allPermissionsChecked = false;
    /**
     * Delay in milliseconds before MainActivity is started.
     */
    private static int SPLASH_TIME_OUT = 5000;
    GPSTracker gps;
    WifiManager mainWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        // If the permission is already granted, the delayed start begins at once. Otherwise the
        // answer comes back through onRequestPermissionsResult with request code 1.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showApp();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, as on an interrupted request, is handled like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // showApp() runs below, once for either answer
                } else {
                    Toast.makeText(this, "دسترسی به Storage وجود ندارد.", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

       // This runs for request code 1 whatever the answer, so the app opens after a grant and
       // after a denial alike.
       if (requestCode == 1) {
           showApp();
       }
    }

    public void showApp() {
        // The Handler is created on the main thread, so run executes on the UI thread once the
        // delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both branches start MainActivity and finish, so connectivity does not change
                // where the splash goes.
                if (isConnected()) {
                    // This method will be executed once the timer is over Start your app main activity
                    Intent i = new Intent(Splash.this, MainActivity.class);
                    startActivity(i);
                    // finish takes the splash off the back stack, so Back from MainActivity does
                    // not return here.
                    finish();
                } else {
                    Intent i = new Intent(Splash.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    private boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the result is null, which counts as disconnected.
        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Builds a yes/no dialog. "No" does nothing. "Yes" gets the WifiManager and switches Wi-Fi on
     * only if it is off.
     */
    protected Dialog onCreateDialog(Context context) {
        return new AlertDialog.Builder(this)
                .setMessage("آیا مایلید به شبکه متصل شوید، اتصال شبکه برقرار نیست ")

                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @SuppressLint("ShowToast")
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Set wifi enabled if not enabled already
                                if (!mainWifi.isWifiEnabled()) {
                                    mainWifi.setWifiEnabled(true);
                                    isConnected();
                                }
                            }
                        })
                .create();
    }
}
