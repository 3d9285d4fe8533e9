/*
 * Stores the start flag as a boolean under start_flag in the default shared preferences; apply
 * saves without blocking.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingManager {
    public static final String KEY_START_FLAG = "start_flag";

    public static void saveStartFlag(Context context, boolean started) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_START_FLAG, started).apply();
    }
}
