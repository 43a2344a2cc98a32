package com.bm.starin.post;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bm.starin.ServerTest;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.bean.NewStarListBean;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The activity once the text view that its answer fills shows something. */
    static <T extends Activity> T loaded(T activity, int textViewId) {
        TextView text = activity.findViewById(textViewId);
        await(() -> text.getText().length() > 0);
        return activity;
    }
}
