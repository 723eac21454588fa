/*
 * Swaps one of Typeface's static fonts for an asset font through reflection, so later users of
 * that constant get the asset font.
 */
package com.evbetra.app;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class fontsOverides {

    /**
     * replaces a static Typeface field (such as "MONOSPACE") with a font from the app's assets
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // A null target fits a static field; the change lasts for the whole process.
            staticField.set(null, regular);
        } catch (NoSuchFieldException e) {
            // A wrong field name is only printed, leaving the old font in place.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
