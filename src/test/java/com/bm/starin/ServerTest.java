package com.bm.starin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.server.StubServer;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.constant.URLs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Base of the tests that run the app against the stub server on this machine. The server starts
 * before any app class reads URLs.ROOT_URL, so the app talks to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static final StubServer server;

    static {
        try {
            server = StubServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        assertEquals(server.root(), URLs.ROOT_URL);
    }

    /** Logs a member in as the login screen does: by the user_info keys that the screens read. */
    protected static void logIn(String id, String name) {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "user_info");
        spu.saveString("user_info_id", id);
        spu.saveString("user_info_name", name);
    }

    /** Logs in a member as the server answered it; returns the id. */
    protected static String logIn(JsonObject member) {
        logIn(member.get("id").getAsString(), member.get("name").getAsString());
        return member.get("id").getAsString();
    }

    /** A member registered by e-mail for one test alone, as the server answers it. */
    protected static JsonObject newMember() {
        return post("emailRegister.htm", "email", "m" + System.nanoTime() + "@example.com", "password", "secret9",
                "inviteCode", "").getAsJsonObject("data").getAsJsonObject("member");
    }

    /** Grants the permissions that the app asks for. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Each test starts with a new request queue: Robolectric drops the main looper's messages
     * between tests, so answers that an earlier test left pending are never delivered.
     */
    @Before
    public void newRequestQueue() {
        network(true);
    }

    /**
     * Takes the app off the network, where every request fails as on a phone without a signal, or
     * puts it back on with a new request queue.
     */
    protected static void network(boolean up) {
        RequestQueue queue = ReflectionHelpers.getStaticField(HttpVolleyRequest.class, "requestQueue");
        if (queue != null) {
            queue.stop();
        }
        RequestQueue offline = null;
        if (!up) {
            offline = new RequestQueue(new NoCache(), request -> {
                throw new NoConnectionError();
            });
            offline.start();
        }
        ReflectionHelpers.setStaticField(HttpVolleyRequest.class, "requestQueue", offline);
        OkHttpClient okHttp = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        okHttp.interceptors().clear();
        if (!up) {
            okHttp.interceptors().add(chain -> {
                throw new IOException("no signal");
            });
        }
    }

    /** Runs the main looper until every request the app sent (Volley or OkHttp) is answered. */
    protected static void awaitAnswers() {
        Dispatcher okHttp = ((OkHttpClient) ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client")).getDispatcher();
        await(() -> {
            Object queue = ReflectionHelpers.getStaticField(HttpVolleyRequest.class, "requestQueue");
            return (queue == null || ((Set<?>) ReflectionHelpers.getField(queue, "mCurrentRequests")).isEmpty())
                    && okHttp.getRunningCallCount() + okHttp.getQueuedCallCount() == 0;
        });
        // an OkHttp call counts as done once its answer is posted to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the answers arrive on other threads. */
    protected static void await(BooleanSupplier condition) {
        for (int round = 0; round < 400; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Posts a form to an endpoint of the stub server and returns its JSON answer. */
    protected static JsonObject post(String endpoint, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(server.root() + "app/" + endpoint).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(all.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member's new post with one picture, the newest of the feed; returns its id. */
    protected static String publish(String memberId, String content) {
        try (InputStream picture = ServerTest.class.getClassLoader().getResourceAsStream("stubdata/files/p1.png")) {
            RequestBody form = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("memberId", memberId)
                    .addFormDataPart("content", content).addFormDataPart("category", "10").addFormDataPart("link", "")
                    .addFormDataPart("picture", "p.png", RequestBody.create(MediaType.parse("image/png"), picture.readAllBytes()))
                    .build();
            new OkHttpClient().newCall(new Request.Builder().url(URLs.ROOT_URL + "app/uploadItem1.htm").post(form).build()).execute().body().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return post("getItemList2.htm", "id", "39", "pageNo", "1", "pageSize", "1").getAsJsonObject("data").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("id").getAsString();
    }

    /** The bytes that a URL serves. */
    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A user's tap, which only a view that shows on the screen can take. */
    protected static void tapShown(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }

    /** A finger drawn down (pull down at the start) or up (pull up at the end) over a pulled view. */
    protected static void pull(PullToRefreshBase<?> view, boolean down) {
        View inner = view.getRefreshableView();
        if (inner instanceof AbsListView) {
            ((AbsListView) inner).setSelection(down ? 0 : ((AbsListView) inner).getCount() - 1);
        } else {
            inner.scrollTo(0, down ? 0 : ((ViewGroup) inner).getChildAt(0).getHeight());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float from = down ? 20 : view.getHeight() - 20;
        float to = down ? from + 300 : from - 300;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** The first view of that type in the tree, with that text unless the text is null. */
    protected static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the popup shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Ticks (or unticks) the files in the gallery picker the screen opened, taps Done and hands the
     * picks back.
     */
    protected static void pick(Activity screen, String... paths) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(type, request.intent).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        await(() -> grid.getAdapter().getCount() > 0);
        for (String path : paths) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (path.equals(grid.getAdapter().getItem(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        find(picker.getWindow().getDecorView(), TextView.class, "Done").performClick();
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A real PNG or GIF in the external storage that the picker walks. */
    protected static File image(String name, int rgb) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(picture(rgb), name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** A picture of one colour, 64 x 48. */
    protected static BufferedImage picture(int rgb) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }
}
