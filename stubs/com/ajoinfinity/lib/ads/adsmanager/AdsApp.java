// Stand-in for the maker's ads library application class AdsApp (not served by Maven Central):
// an Application with a log tag.
package com.ajoinfinity.lib.ads.adsmanager;

import android.app.Application;

public class AdsApp extends Application {
    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
