package com.bm.starin.post;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.bean.NewStarListBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The post screens against the stub server: the detail as the home feed opens it. */
abstract class PostScreenTest extends ServerTest {

    /** The detail as a tap on the post's home feed row ("all" category) starts it, loaded. */
    static CardDetailActivity openDetail(String postId, String memberId) {
        NewStarListBean feed = new Gson().fromJson(post("getItemList2.htm", "id", "39", "pageNo", "1", "pageSize", "50",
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

    /** Runs the action with the network down, until every call it started has failed. */
    static void offline(Runnable action) {
        network(false);
        try {
            action.run();
            awaitAnswers();
        } finally {
            network(true);
        }
    }

    /** Whether the pull-to-refresh view shows no loading header or footer, so a new pull may start. */
    static boolean settled(PullToRefreshBase<?> view) {
        return view.getChildAt(0).getVisibility() == View.GONE
                && view.getChildAt(2).getVisibility() == View.GONE;
    }

    /** Comments on a post (or replies, with pid) by new members, five a minute each as the server allows. */
    static void comments(String postId, String pid, int count) {
        String member = null;
        for (int i = 0; i < count; i++) {
            member = i % 5 == 0 ? newMember().get("id").getAsString() : member;
            post("addComment1.htm", "id", postId, "memberId", member, "content", "Row " + i + " " + System.nanoTime(),
                    "type", pid.isEmpty() ? "0" : "1", "pid", pid);
        }
    }

    /** The contents of the post's newest comments on the server. */
    static List<String> onServer(String postId, int count) {
        List<String> contents = new ArrayList<>();
        for (JsonElement c : post("getItemDetail2.htm", "id", postId, "pageNo", "1", "pageSize", String.valueOf(count))
                .getAsJsonObject("data").getAsJsonArray("commentList")) {
            contents.add(c.getAsJsonObject().get("content").getAsString());
        }
        return contents;
    }

    /** The activity once the text view that its answer fills shows something. */
    static <T extends Activity> T loaded(T activity, int textViewId) {
        TextView text = activity.findViewById(textViewId);
        await(() -> text.getText().length() > 0);
        return activity;
    }
}
