/*
 * Holds a process-wide flag that MainActivity sets true in onResume and false in onPause, readable
 * anywhere through the static getter.
 */
package com.zenlelix.suedtirolFM;

import android.app.Application;

public class MainApplication extends Application {
    private static boolean mainActivityVisibility;

    public static boolean isMainActivityVisibility() {
        return mainActivityVisibility;
    }

    public static void setMainActivityVisibility(boolean mainActivityVisibility) {
        MainApplication.mainActivityVisibility = mainActivityVisibility;
    }
}
