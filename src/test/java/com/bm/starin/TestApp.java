package com.bm.starin;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric runs it (Robolectric picks a Test-prefixed Application of the same
 * package): SoLoader, which Fresco starts, gets no native library directory on the JVM.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
