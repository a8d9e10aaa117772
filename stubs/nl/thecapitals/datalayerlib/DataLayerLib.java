/*
 * Stand-in for the maker's data layer library, which no registry serves: only what this project
 * calls. Debug mode follows Android's log switch for the tag "DataLayerLib", for example
 * "adb shell setprop log.tag.DataLayerLib DEBUG".
 */
package nl.thecapitals.datalayerlib;

import android.util.Log;

public final class DataLayerLib {
    private static final String TAG = "DataLayerLib";

    private DataLayerLib() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
