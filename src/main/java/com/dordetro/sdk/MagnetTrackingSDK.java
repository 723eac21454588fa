/*
 * Records an install event once and an open event on each successful initialization in private
 * SharedPreferences, then sends whatever is pending from a timer every five minutes. The install
 * event is resent on every timer run until its listener reports success and flips a stored flag.
 * Open events are kept as one separator-joined string, and each success callback removes the
 * delivered event from it. All state is static and shared between initialize and the timer task;
 * nothing is sent unless initialize runs first.
 */
package com.dordetro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class MagnetTrackingSDK {
    /**
     * Name of the private preferences file that holds all persisted tracking state.
     */
    static String prefsName = "event_tracking_group";
    static String installEventKey = "install_tracking_event";
    /**
     * Stays false until the install request reports success, so every timer run resends the
     * install event until then.
     */
    static String installSentKey = "is_install_sent";
    /**
     * All pending open events, joined with the separator into one string.
     */
    static String openEventKey = "open_event";
    static String separator = ":";

    /**
     * Set only after the open event is saved, so an exception before that point lets a later call
     * retry.
     */
    private static boolean initialized = false;

    private static Context appContext;
    static SharedPreferences preferences;


    /**
     * Held by the open-event success callback while it parses and rewrites the stored list.
     */
    static final Object readLock = new Object();
    static final Object writeLock = new Object();
    /**
     * Cancelled and replaced on initialization, so only one schedule runs.
     */
    static Timer refreshTimer;
    static TrackingServiceListener installListener;
    static TrackingServiceListener openListener;

    /**
     * Never instantiated; all use goes through static members.
     */
    private MagnetTrackingSDK() {

    }

    /**
     * Constant names ("install", "open") are passed as event names through toString().
     */
    enum TrackingEventType {
        install,
        open
    }


    /**
     Saves the initial install tracking event and a new open event, then schedules sending them every five minutes
     @param appContext application context
     @param appKey app key to identify application
    */
    public static void initialize(Context appContext, String appKey) {
        // only runs once, and only on API 10 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && !initialized) {
            // Any exception ends initialization silently instead of reaching the caller.
            try {
                MagnetTrackingSDK.appContext = appContext;
                if(preferences == null)
                    preferences = MagnetTrackingSDK.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

                // An install event is created only when none is stored, so it is recorded once per
                // preferences file.
                if (preferences.getString(installEventKey, null) == null) {
                    // save install request
                    TrackingEvent event = new TrackingEvent(appContext, appKey, UUID.randomUUID().toString(), TrackingEventType.install.toString(), ActionType.Install);

                    // Stored with the sent flag false, so the timer delivers it.
                    SharedPreferences.Editor prefEditor = preferences.edit();
                    prefEditor.putString(installEventKey, event.toString());
                    prefEditor.putBoolean(installSentKey, false);
                    prefEditor.apply();
                }

                // we should save an open event
                String temp = preferences.getString(openEventKey, "");
                // Each successful initialization adds a fresh open event with a new UUID and the
                // Custom action.
                TrackingEvent openEvent = new TrackingEvent(MagnetTrackingSDK.appContext, appKey, UUID.randomUUID().toString(), TrackingEventType.open.toString(), ActionType.Custom);
                // append the new open event to the stored ones
                String openEvents = (temp.equals(""))? openEvent.toString() : temp + separator + openEvent.toString();
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putString(openEventKey, openEvents);
                // commit writes synchronously, unlike the apply used for the install event.
                prefEditor.commit();

                initialized = true;
                if(refreshTimer != null)
                    refreshTimer.cancel();

                //init timer
                refreshTimer = new java.util.Timer();
                // Each run rebuilds both listeners, then sends the install event if unsent and
                // every stored open event.
                java.util.TimerTask refreshTask = new java.util.TimerTask(){
                    @Override
                    public void run() {
                        // An exception ends only this run; the next scheduled run retries.
                        try {
                            // handle install
                            installListener = new TrackingServiceListener() {
                                // Failure changes nothing, so the install flag stays false and the
                                // event is resent next run.
                                @Override
                                public void trackingFailed() {

                                }

                                @Override
                                public void trackingSuccessful(String event) {
                                    SharedPreferences.Editor prefEditor = preferences.edit();
                                    prefEditor.putBoolean(installSentKey, true);
                                    prefEditor.apply();
                                }
                            };
                            // Sends only while success has not yet been recorded.
                            if (!preferences.getBoolean(installSentKey, false)) {
                                TrackingRequest request = new TrackingRequest(appContext, preferences.getString(installEventKey, ""));
                                request.send(installListener);
                            }


                            // handle open events
                            openListener = new TrackingServiceListener() {
                                // Failure leaves the event stored, so it is sent again next run.
                                @Override
                                public void trackingFailed() {

                                }

                                @Override
                                public void trackingSuccessful(String event) {
                                    // Reads the list at callback time, so removals made by earlier
                                    // callbacks are kept.
                                    String temp = preferences.getString(openEventKey, "");
                                    ArrayList<String> eventsList = new ArrayList<String>();
                                    // parse open event and remove completed
                                    synchronized (readLock) {
                                        try {
                                            if (!temp.equals("")) {
                                                // Arrays.asList is fixed-size, so it is copied into
                                                // an ArrayList before removing.
                                                List<String> events = Arrays.asList(temp.split(separator));
                                                eventsList.addAll(events);
                                                // Removes only the first matching entry; an
                                                // unmatched event leaves the list unchanged.
                                                eventsList.remove(event);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                    // save events back to preferences
                                    synchronized (writeLock) {
                                        // Rebuild example: ["A","C"] gives "A:C:", trimmed to
                                        // "A:C"; an empty list stays "" and skips the trim.
                                        temp = "";
                                        Iterator<String> iterator = eventsList.iterator();
                                        while (iterator.hasNext())
                                            temp += iterator.next() + separator;

                                        if (temp.length() > 1)
                                            temp = temp.substring(0, temp.lastIndexOf(separator));
                                        SharedPreferences.Editor prefEditor = preferences.edit();
                                        prefEditor.putString(openEventKey, temp);
                                        prefEditor.commit();
                                    }
                                }
                            };

                            // Every stored open event is sent on each run, including ones still
                            // pending from earlier runs.
                            String temp = preferences.getString(openEventKey, "");
                            // send each stored open event
                            if (!temp.equals("")) {
                                List<String> events = Arrays.asList(temp.split(separator));
                                Iterator<String> openEventsIterator = events.iterator();
                                while (openEventsIterator.hasNext()) {
                                    TrackingRequest openRequest = new TrackingRequest(appContext, openEventsIterator.next());
                                    openRequest.send(openListener);
                                }
                            }
                        }catch (Exception e){
                            return;
                        }
                    }
                };
                // First run starts immediately, then repeats every 300000 ms (five minutes) at a
                // fixed rate.
                refreshTimer.scheduleAtFixedRate(refreshTask, 0, 5 * 60 * 1000);

            } catch (Exception e) {
                // initialize was unsuccessful. In order to avoid application crashing, just catch the exception
            }
        }
    }
}
