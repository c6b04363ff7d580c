/*
 * Stand-in for LitePal's LitePalApplication (org.litepal): the application base class that hands
 * the context to the small ORM in org.litepal.crud.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        // This gives null before the application is created, where LitePal's getContext throws.
        return sContext;
    }
}
