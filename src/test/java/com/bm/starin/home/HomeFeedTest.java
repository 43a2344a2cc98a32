package com.bm.starin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.activity.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFeedTest extends FeedTest {

    @Test
    public void theHomeTabShowsTheCategoriesAndPagesTheirPostsByPullingUpAndDown() throws IOException {
        for (int i = 0; i < 5; i++) {
            publish("More to page through " + i);
        }
        List<String> all = new ArrayList<>();
        for (JsonElement row : ask("getItemList2.htm", "id", "39", "pageNo", "1", "pageSize", "30").getAsJsonArray("list")) {
            all.add(row.getAsJsonObject().get("id").getAsString());
        }

        MainActivity main = openHome();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Recommended", "Music", "Movies"), titles);
        assertEquals(all.subList(0, 15), ids(main));
        ImageView picture = feed(main).getRefreshableView().getChildAt(0).findViewById(R.id.star_single_img);
        await(() -> picture.getDrawable() instanceof BitmapDrawable);

        pull(main, false);
        await(() -> ids(main).size() > 15);
        assertEquals(all, ids(main));

        String newest = publish("Pulled in");
        pull(main, true);
        await(() -> ids(main).get(0).equals(newest));
        assertEquals(15, ids(main).size());
    }
}
