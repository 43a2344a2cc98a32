/*
 * Sends form POSTs through HttpVolleyRequest to the stub server and records which listener fires:
 * a parsed answer goes into answer, a failure into error. post blocks until one of the two is set,
 * and each test then checks that only the expected one arrived.
 */
package com.bm.starin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private BaseData answer;
    private VolleyError error;

    private void post(String url, String language) {
        HashMap<String, String> params = new HashMap<>();
        params.put("language", language);
        // BaseData is the outer type of the answer, and AppResourceBean the class its list items
        // are parsed into.
        new HttpVolleyRequest<BaseData>(activity, false).HttpVolleyRequestPost(url, params, BaseData.class,
                AppResourceBean.class, response -> answer = response, e -> error = e);
        // Waits for either listener, so a failure cannot hang the test.
        await(() -> answer != null || error != null);
    }

    @Test
    public void postsTheFormAndParsesListItemsOfTheItemClass() {
        post(URLs.GET_APP_RESOURCE, "ko");

        assertNull(error);
        assertEquals("1", answer.status);
        // The list item comes back as an AppResourceBean, which shows that the item class was used
        // to parse it.
        AppResourceBean splash = (AppResourceBean) answer.data.list.get(0);
        assertEquals("3", splash.resOrder);
        // The value is an absolute address on the local server ending in the file for "ko",
        // showing that the language field reached the server.
        assertTrue(splash.resValue, splash.resValue.startsWith("http://127.0.0.1:") && splash.resValue.endsWith("splash_ko.png"));
    }

    @Test
    public void anAnswerThatIsNotJsonGoesToTheErrorListener() {
        // An endpoint the server does not have; its answer is not JSON, so only the error listener
        // must fire.
        post(URLs.ROOT_URL + "app/noSuchEndpoint.htm", "en");

        assertNull(answer);
        assertNotNull(error);
    }
}
