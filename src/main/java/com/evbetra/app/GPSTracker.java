/*
 * Declares an empty class with no fields or methods.
 */
package com.evbetra.app;

public class GPSTracker {
}
