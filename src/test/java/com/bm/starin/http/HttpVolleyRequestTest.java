package com.bm.starin.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.bm.starin.ServerTest;
import com.bm.starin.bean.AppResourceBean;
import com.bm.starin.bean.BaseData;
import com.bm.starin.utils.constant.URLs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class HttpVolleyRequestTest extends ServerTest {

    private BaseData answer;
    private VolleyError error;

    @Test
    public void anAnswerThatIsNotJsonGoesToTheErrorListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("language", "en");
        new HttpVolleyRequest<BaseData>(activity, false).HttpVolleyRequestPost(URLs.ROOT_URL + "app/noSuchEndpoint.htm", params,
                BaseData.class, AppResourceBean.class, response -> answer = response, e -> error = e);
        await(() -> answer != null || error != null);

        assertNull(answer);
        assertNotNull(error);
    }
}
