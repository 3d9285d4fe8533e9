/*
 * Application class on the multidex base; onCreate adds nothing beyond the superclass startup.
 */
package com.cyvonor.starmusic;

import android.support.multidex.MultiDexApplication;

public class YPYApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
