/*
 * Exercises the app's list and grid adapters inside a plain Robolectric activity. show places a
 * view in a fixed 480 by 1600 frame so lists and recyclers lay out real rows, and idle runs
 * pending main-looper work after each change. The media grids are fed LocalMedia lists built by
 * media and read back with paths, so the tests see how deletes and drags change the caller's own
 * list. Other tests bind rows by hand through getView or onCreateViewHolder and onBindViewHolder,
 * tap views inside them and record what the listeners receive. They also rebind a row to a second
 * item to check it does not keep the first item's look.
 */
package com.bm.starin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.GeneralCategoryBean;
import com.bm.starin.bean.HomeOtherBean;
import com.bm.starin.bean.NewMessageBean;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.bean.ShieldPostBean;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.utils.ItemCallBack;
import com.bm.starin.views.FullyGridLayoutManager;
import com.bm.starin.views.SwipeListLayout;
import com.bm.starin.views.ViewsTest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Built fresh for each test instance. Every view uses it as context, and show replaces its
     * content view each time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void show(View v) {
        FrameLayout host = new FrameLayout(activity);
        // The fixed size gives the list room to lay out the rows, so later getChildAt and
        // findViewHolderForAdapterPosition calls find the rows the tests expect.
        host.addView(v, new FrameLayout.LayoutParams(480, 1600));
        activity.setContentView(host);
        // Runs layout and adapter updates posted to the main looper, so the children exist when
        // show returns.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<LocalMedia> media(String... paths) {
        List<LocalMedia> list = new ArrayList<>();
        for (String path : paths) {
            LocalMedia m = new LocalMedia();
            m.setPath(path);
            list.add(m);
        }
        return list;
    }

    private static List<String> paths(List<LocalMedia> list) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia m : list) {
            paths.add(m.getPath());
        }
        return paths;
    }

    private RecyclerView grid(GridImageAdapter adapter) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
        show(recycler);
        return recycler;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no laid-out holder, which
     * makes this throw. Callers therefore idle after each change before asking for a cell.
     */
    private static View cell(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The add cell is told apart from a picture cell only by whether tv_add is visible.
     */
    private static boolean isAddCell(View cell) {
        return cell.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE;
    }

    /**
     * The limit is set to exactly the two items, so at first there is no add cell. Deleting one
     * item brings the add cell to position 1, and tapping it calls showPop once. Deleting the last
     * item calls hide once.
     */
    @Test
    public void mediaGridShowsTheAddCellOnlyBelowMaxAndHidesWhenTheLastItemIsDeleted() {
        // One-element arrays let the anonymous listeners count their calls, since the locals they
        // capture must be effectively final.
        final int[] pops = {0};
        final int[] hides = {0};
        List<LocalMedia> selectList = media("/a.jpg", "/b.jpg");
        // The constructor gets an empty list, and setList then swaps in selectList. This way
        // deletes must act on the test's own list.
        GridImageAdapter adapter = new GridImageAdapter(activity, null, new ArrayList<LocalMedia>());
        adapter.setList(selectList);
        adapter.setSelectMax(2);
        adapter.setShowPopwindow(new GridImageAdapter.showPopwindow() {
            @Override
            public void showPop() {
                pops[0]++;
            }
        });
        adapter.setMyHideImg(new GridImageAdapter.MyHideImg() {
            @Override
            public void hide() {
                hides[0]++;
            }
        });
        RecyclerView recycler = grid(adapter);
        assertEquals(2, recycler.getChildCount());
        assertFalse(isAddCell(cell(recycler, 0)) || isAddCell(cell(recycler, 1)));

        cell(recycler, 0).findViewById(R.id.tv_del).performClick();
        idle();
        assertEquals(Collections.singletonList("/b.jpg"), paths(selectList));
        // Still two children: one picture plus the add cell, which appears now that 1 is below the
        // limit of 2.
        assertEquals(2, recycler.getChildCount());
        assertTrue(isAddCell(cell(recycler, 1)));
        cell(recycler, 1).performClick();
        assertEquals(1, pops[0]);
        assertEquals(0, hides[0]);

        cell(recycler, 0).findViewById(R.id.tv_del).performClick();
        idle();
        assertTrue(selectList.isEmpty());
        assertEquals(1, hides[0]);
    }

    /**
     * PublishLikeAdapter and ItemCallBack are both handed selectList, so a move reported to
     * ItemCallBack reorders the list the adapter shows. The add cell at the end can be neither
     * dragged nor moved onto.
     */
    @Test
    public void dragAndDeleteKeepTheGridAndItemCallBackOnOneListAndTheAddCellLast() {
        final List<Integer> clicked = new ArrayList<>();
        final List<RecyclerView.ViewHolder> dragged = new ArrayList<>();
        List<LocalMedia> selectList = media("/a.jpg", "/b.jpg", "/c.jpg");
        PublishLikeAdapter adapter = new PublishLikeAdapter(activity, null, new ArrayList<LocalMedia>());
        adapter.setSelectMax(9);
        adapter.setOnItemClickListener(new PublishLikeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                clicked.add(position);
            }
        });
        adapter.setLongClickLintener(new PublishLikeAdapter.OnItemLongClickListener() {
            @Override
            public void onItmeLongClick(PublishLikeAdapter.ViewHolder vh) {
                dragged.add(vh);
            }
        });
        ItemCallBack itemCallBack = new ItemCallBack(adapter);
        adapter.setList(selectList);
        itemCallBack.setSelectList(selectList);
        RecyclerView recycler = grid(adapter);

        // Deleting /b.jpg turns [a, b, c] into [a, c], leaving the add cell at position 2.
        cell(recycler, 1).findViewById(R.id.tv_del).performClick();
        idle();
        assertTrue(cell(recycler, 0).performLongClick());
        assertSame(recycler.findViewHolderForAdapterPosition(0), dragged.get(0));

        RecyclerView.ViewHolder first = recycler.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = recycler.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder add = recycler.findViewHolderForAdapterPosition(2);
        // onMove from position 0 to 1 swaps the two pictures, turning [a, c] into [c, a].
        assertTrue(itemCallBack.onMove(recycler, first, second));
        idle();
        assertEquals(Arrays.asList("/c.jpg", "/a.jpg"), paths(selectList));
        // The listener gets the adapter position, so tapping the cell at position 1 reports 1.
        cell(recycler, 1).performClick();
        assertEquals(Collections.singletonList(1), clicked);

        // Zero movement flags mean ItemTouchHelper will not start a drag from the add cell.
        assertEquals(0, itemCallBack.getMovementFlags(recycler, add));
        assertFalse(itemCallBack.onMove(recycler, recycler.findViewHolderForAdapterPosition(1), add));
        // A long click on the add cell is not handled, so performLongClick returns false.
        assertFalse(cell(recycler, 2).performLongClick());
        assertEquals(Arrays.asList("/c.jpg", "/a.jpg"), paths(selectList));
        assertTrue(isAddCell(cell(recycler, 2)));
    }

    /**
     * Child 1 of a SwipeListLayout is read as the sliding content: a left edge of 0 means closed
     * and a negative one means swiped open.
     */
    private static int contentLeft(SwipeListLayout row) {
        return row.getChildAt(1).getLeft();
    }

    /**
     * The list adapter reports type 0 for details_iv and 1 for star_iv, each with the row's URL.
     * The grid adapter reports only the URL.
     */
    @Test
    public void cardImageAdaptersHandTheTappedImageAndItsUrlToTheListener() {
        List<String> taps = new ArrayList<>();
        CardDetailAdapter list = new CardDetailAdapter(activity, Collections.singletonList("a.png"));
        list.setOnItemClickListener((view, type, url) -> taps.add(type + " " + url));
        View row = list.getView(0, null, new ListView(activity));
        row.findViewById(R.id.details_iv).performClick();
        row.findViewById(R.id.star_iv).performClick();
        CardDetailsAdapter grid = new CardDetailsAdapter(activity, Collections.singletonList("b.png"));
        grid.setOnItemClickListener((view, url) -> taps.add(String.valueOf(url)));
        // The holder is created and bound by hand with a plain FrameLayout as its parent, so no
        // layout manager is involved.
        RecyclerView.ViewHolder holder = grid.onCreateViewHolder(new FrameLayout(activity), 0);
        grid.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.details_iv).performClick();
        assertEquals(Arrays.asList("0 a.png", "1 a.png", "b.png"), taps);
    }

    /**
     * ShowShieldAdapter shares the sets collection with the caller to track open rows, and opening
     * one row replaces the other in it. Deleting a row reports its id, the adapter's type and its
     * position, closes the row and empties the set. Tapping a row's content reports its position.
     */
    @Test
    public void shieldListKeepsOnlyTheLastOpenedRowAndReportsTheTappedRow() {
        // Gson fills the beans from literal JSON, giving rows with ids 7 and 9 and names A and B.
        ArrayList<ShieldPostBean.DataBean.ShieldListBean> list = new Gson().fromJson(
                "{\"data\":{\"shieldList\":[{\"id\":7,\"name\":\"A\"},{\"id\":9,\"name\":\"B\"}]}}",
                ShieldPostBean.class).data.shieldList;
        Set<SwipeListLayout> sets = new HashSet<>();
        final List<Integer> deleted = new ArrayList<>();
        final List<Integer> opened = new ArrayList<>();
        ShowShieldAdapter adapter = new ShowShieldAdapter(activity, list, sets);
        // This value comes back as whichType in deleteItem, which is why the deletion below
        // reports 1 in the middle.
        adapter.setType(1);
        adapter.setDeleteItem(new ShowShieldAdapter.deleteItem() {
            @Override
            public void deleteItem(int postId, int whichType, int position) {
                deleted.addAll(Arrays.asList(postId, whichType, position));
            }
        });
        adapter.setOnItemClickListener(new ShowShieldAdapter.myOnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                opened.add(position);
            }
        });
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        show(listView);
        SwipeListLayout row0 = (SwipeListLayout) listView.getChildAt(0);
        SwipeListLayout row1 = (SwipeListLayout) listView.getChildAt(1);
        assertEquals("B", ((TextView) row1.findViewById(R.id.user_name)).getText().toString());

        row0.setStatus(SwipeListLayout.Status.Open, false);
        assertEquals(Collections.singleton(row0), sets);
        row1.setStatus(SwipeListLayout.Status.Open, false);
        assertEquals(Collections.singleton(row1), sets);
        // Opening row1 closes row0 with an animation that ViewsTest.settle runs to its end. Only
        // after that is row0's content back at 0 while row1 stays open.
        ViewsTest.settle(row0);
        assertEquals(0, contentLeft(row0));
        assertTrue(contentLeft(row1) < 0);
        assertEquals(Collections.singleton(row1), sets);

        row1.findViewById(R.id.tv_delete).performClick();
        // Row 1 has id 9, the type set above is 1, and its position is 1.
        assertEquals(Arrays.asList(9, 1, 1), deleted);
        assertTrue(sets.isEmpty());
        assertEquals(0, contentLeft(row1));
        row0.findViewById(R.id.ll_content).performClick();
        assertEquals(Collections.singletonList(0), opened);
    }

    /** Names of the child cells of a row's grid. */
    private static List<String> names(ViewGroup row) {
        ViewGroup grid = (ViewGroup) row.findViewById(R.id.star_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /**
     * Cast to TextView because each cell in a category row's grid is a text cell.
     */
    private static TextView child(ViewGroup row, int index) {
        return (TextView) ((ViewGroup) row.findViewById(R.id.star_recycler)).getChildAt(index);
    }

    /** Five category rows: rows from 4 on keep their picks apart from rows 0 to 3. */
    private static List<GeneralCategoryBean> categories() {
        // Child ids run from 1 to 7 across the rows, so an id in picked shows which row it came
        // from: 4 is Comedy in row 1 and 7 is Tea in row 4.
        return new Gson().fromJson("["
                        + "{\"name\":\"Music\",\"children\":[{\"id\":\"1\",\"name\":\"Pop\"},{\"id\":\"2\",\"name\":\"Rock\"}]},"
                        + "{\"name\":\"Film\",\"children\":[{\"id\":\"3\",\"name\":\"Drama\"},{\"id\":\"4\",\"name\":\"Comedy\"}]},"
                        + "{\"name\":\"Art\",\"children\":[{\"id\":\"5\",\"name\":\"Oil\"}]},"
                        + "{\"name\":\"Game\",\"children\":[{\"id\":\"6\",\"name\":\"Chess\"}]},"
                        + "{\"name\":\"Food\",\"children\":[{\"id\":\"7\",\"name\":\"Tea\"}]}]",
                new TypeToken<List<GeneralCategoryBean>>() {
                }.getType());
    }

    /**
     * Tapping Comedy (4) and then Drama (3) in row 1 keeps only 4. The second tap is refused
     * rather than replacing the first, so Comedy stays selected and Drama does not.
     */
    @Test
    public void categoryRowsShowTheirOwnChildrenAndTapsCollectIdsWithinTheRowLimit() {
        List<GeneralCategoryBean> beans = categories();
        List<String> picked = new ArrayList<>();
        ListView listView = new ListView(activity);
        listView.setAdapter(new GeneralCategoryAdapter(activity, beans, picked));
        show(listView);
        ViewGroup row0 = (ViewGroup) listView.getChildAt(0);
        ViewGroup row1 = (ViewGroup) listView.getChildAt(1);
        assertEquals(Arrays.asList("Pop", "Rock"), names(row0));
        assertEquals(Arrays.asList("Drama", "Comedy"), names(row1));

        child(row1, 1).performClick();
        child(row1, 0).performClick();
        assertEquals(Collections.singletonList("4"), picked);
        assertTrue(child(row1, 1).isSelected());
        assertFalse(child(row1, 0).isSelected());

        // A pick in row 4 reaches the caller's list; rebound rows show their picks, and a tap
        // on one drops it.
        child((ViewGroup) listView.getChildAt(4), 0).performClick();
        assertEquals(Arrays.asList("4", "7"), picked);
        ((GeneralCategoryAdapter) listView.getAdapter()).notifyDataSetChanged();
        idle();
        TextView comedy = child((ViewGroup) listView.getChildAt(1), 1);
        // After rebinding, the picked Comedy cell must be drawn with the white text color.
        assertEquals(activity.getResources().getColor(R.color.white), comedy.getCurrentTextColor());
        comedy.performClick();
        child((ViewGroup) listView.getChildAt(4), 0).performClick();
        // Tapping the picked Comedy and Tea cells a second time removes 4 and 7, leaving the list
        // empty.
        assertTrue(picked.isEmpty());
    }

    /**
     * Does the same as the test above for the RecyclerView adapter. Picks from row 1 and row 4
     * both reach the caller's list and still show as selected after notifyDataSetChanged, and a
     * second tap on each removes it.
     */
    @Test
    public void recyclerCategoryRowsCollectEveryRowsPicksAndKeepThemWhenRebound() {
        List<String> picked = new ArrayList<>();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        GeneralCategoryAdapters adapter = new GeneralCategoryAdapters(activity, categories(), picked);
        recycler.setAdapter(adapter);
        show(recycler);
        child((ViewGroup) cell(recycler, 1), 1).performClick();
        child((ViewGroup) cell(recycler, 4), 0).performClick();
        assertEquals(Arrays.asList("4", "7"), picked);

        adapter.notifyDataSetChanged();
        idle();
        assertTrue(child((ViewGroup) cell(recycler, 1), 1).isSelected());
        child((ViewGroup) cell(recycler, 1), 1).performClick();
        child((ViewGroup) cell(recycler, 4), 0).performClick();
        assertTrue(picked.isEmpty());
    }

    /**
     * HomeOtherAdapter shows the video frame for a post that has a video. StarListAdapter and
     * StarSingleAdapter draw a post whose picture lists are empty, and StarSingleAdapter's title
     * may add text after the content.
     */
    @Test
    public void aVideoRowAndPostsWithoutAPictureAreDrawn() {
        long now = System.currentTimeMillis();
        HomeOtherBean.DataBean.ListBean video = new Gson().fromJson("{\"id\":\"1\",\"content\":\"Clip\",\"video\":\"v.mp4\","
                + "\"likeCount\":\"0\",\"createDate\":" + now + ",\"categoryMap\":[],\"slImgList\":[\"c.png\"]}", HomeOtherBean.DataBean.ListBean.class);
        ListView listView = new ListView(activity);
        HomeOtherAdapter adapter = new HomeOtherAdapter(activity, Collections.singletonList(video));
        listView.setAdapter(adapter);
        show(listView);
        // the row goes to the list's recycler
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(View.VISIBLE, listView.getChildAt(0).findViewById(R.id.star_video_rl).getVisibility());

        String words = "{\"id\":\"2\",\"content\":\"Words only\",\"likeCount\":\"0\",\"createDate\":\"" + now + "\","
                + "\"categoryMap\":[],\"slImgList\":[],\"ysImgList\":[]}";
        View row = new StarListAdapter(activity, Collections.singletonList(new Gson().fromJson(words, StarListBean.class)))
                .getView(0, null, listView);
        assertEquals("Words only", ((TextView) row.findViewById(R.id.star_title)).getText().toString());
        row = new StarSingleAdapter(activity, Collections.singletonList(new Gson().fromJson(words, NewStarListBean.DataBean.ListBean.class)))
                .getView(0, null, listView);
        assertTrue(((TextView) row.findViewById(R.id.star_title)).getText().toString().startsWith("Words only"));
    }

    /**
     * Binding one holder to a.gif and then to b.png must leave the still-image view visible and
     * the GIF view hidden, so a reused cell does not keep its GIF look.
     */
    @Test
    public void aPictureCellThatShowedAGifShowsThePictureItIsBoundToNext() {
        RecyclerView recycler = new RecyclerView(activity);
        HomeGvAdapter adapter = new HomeGvAdapter(Arrays.asList("a.gif", "b.png"), activity, recycler);
        HomeGvAdapter.MyHolder holder = adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.star_item_img.getVisibility());
        assertEquals(View.GONE, holder.star_item_gif.getVisibility());
    }

    /**
     * Reuses each row view for a second item. The comment row's time goes from the hour label to
     * the now label. The message row's picture controller, set for the BPL message that has a post
     * picture, must be cleared for the XTJL message that has none.
     */
    @Test
    public void aRecycledCommentOrMessageRowShowsItsOwnPictureAndAJustWrittenOneShowsNow() {
        long now = System.currentTimeMillis();
        // Three hours back is 3 × 3600 × 1000 = 10,800,000 ms, which the comment row is expected
        // to show with the hour string.
        long earlier = now - 3 * 3600 * 1000;
        ListView parent = new ListView(activity);
        List<StarListBean> comments = new Gson().fromJson("[{\"content\":\"Old\",\"picture\":\"http://127.0.0.1/p.png\",\"createDate\":\""
                + earlier + "\"},{\"content\":\"New\",\"createDate\":\"" + now + "\"}]", new TypeToken<List<StarListBean>>() {
                }.getType());
        CommentListAdapter commentRows = new CommentListAdapter(activity, comments);
        View row = commentRows.getView(0, null, parent);
        assertEquals(activity.getString(R.string.hour), ((TextView) row.findViewById(R.id.star_times)).getText().toString());
        // the second comment has no picture
        commentRows.getView(1, row, parent);
        assertEquals(activity.getString(R.string.now), ((TextView) row.findViewById(R.id.star_times)).getText().toString());

        List<NewMessageBean.DataBean.MessageListBean> messages = new Gson().fromJson("[{\"messageType\":\"BPL\",\"create_time\":"
                + earlier + ",\"post\":{\"picture\":\"http://127.0.0.1/p.png\"}},{\"messageType\":\"XTJL\",\"create_time\":" + now + "}]",
                new TypeToken<List<NewMessageBean.DataBean.MessageListBean>>() {
                }.getType());
        NewsListAdapter messageRows = new NewsListAdapter(activity, messages);
        row = messageRows.getView(0, null, parent);
        assertNotNull(((SimpleDraweeView) row.findViewById(R.id.star_pictures)).getController());
        // The first row is passed back as the convert view, so the adapter has to rebind the same
        // view and clear its picture.
        messageRows.getView(1, row, parent);
        assertNull(((SimpleDraweeView) row.findViewById(R.id.star_pictures)).getController());
        assertEquals(activity.getString(R.string.now), ((TextView) row.findViewById(R.id.star_times)).getText().toString());
    }
}
