package com.bm.starin.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.starin.ServerTest;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.bean.NewStarListBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The post screens against the stub server: fresh members, the detail as the home feed opens it. */
abstract class PostScreenTest extends ServerTest {

    /** The app's start (WelcomeActivity) sets up the image loader that the post screens use. */
    @Before
    public void startApp() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    /** A member registered for this test alone, logged in; returns the id. */
    static String newMember() {
        JsonObject member = json(call("emailRegister.htm", "email", "m" + System.nanoTime() + "@example.com",
                "password", "secret9", "inviteCode", "")).getAsJsonObject("data").getAsJsonObject("member");
        logIn(member.get("id").getAsString(), member.get("name").getAsString());
        return member.get("id").getAsString();
    }

    /** The detail as a tap on the post's home feed row ("all" category) starts it, loaded. */
    static CardDetailActivity openDetail(String postId, String memberId) {
        NewStarListBean feed = new Gson().fromJson(call("getItemList2.htm", "id", "39", "pageNo", "1", "pageSize", "50",
                "memberId", memberId), NewStarListBean.class);
        NewStarListBean.DataBean.ListBean row = feed.getData().getList().stream().filter(r -> postId.equals(r.id)).findFirst().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class);
        intent.putExtra("id", row.id);
        intent.putExtra("nickname", row.userName);
        intent.putExtra("headImg", row.headImg);
        intent.putExtra("createDate", row.createDate);
        intent.putExtra("addV", row.addV);
        intent.putExtra("picture", row.picture);
        intent.putExtra("user", row.userId);
        intent.putStringArrayListExtra("slImgList", row.slImgList);
        intent.putStringArrayListExtra("ysImgList", row.ysImgList);
        if (!"".equals(row.link)) {
            intent.putExtra("link", row.link);
        }
        if (!"".equals(row.video)) {
            intent.putExtra("video", row.video);
        }
        return loaded(Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get(), com.bm.starin.R.id.star_nickname);
    }

    /** The activity once the text view that its answer fills shows something. */
    static <T extends Activity> T loaded(T activity, int textViewId) {
        TextView text = activity.findViewById(textViewId);
        await(() -> text.getText().length() > 0);
        return activity;
    }

    /** The content of the popup shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** Posts a form to the stub server, as the app does, and returns its answer. */
    static String call(String endpoint, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.root() + "app/" + endpoint).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
