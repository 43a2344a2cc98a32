package com.bm.starin.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void loggedOutKeyReadsEmptyAndLoginIsReadBackByANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", new SharedPreferencesUtil(context, "user_info").getStringByKey("user_info_id"));

        new SharedPreferencesUtil(context, "user_info").saveString("user_info_id", "42");

        assertEquals("42", new SharedPreferencesUtil(context, "user_info").getStringByKey("user_info_id"));
    }
}
