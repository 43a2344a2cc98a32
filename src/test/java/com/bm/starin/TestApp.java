package com.bm.starin;

import android.support.v4.content.FileProvider;

import com.facebook.soloader.SoLoader;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The app as Robolectric runs it (Robolectric picks a Test-prefixed Application of the same
 * package): SoLoader, which Fresco starts, gets no native library directory on the JVM.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // FileProvider keeps the storage roots it read in a static cache; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        super.onCreate();
    }
}
