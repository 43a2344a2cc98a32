/*
 * Publishes posts through PublishActivity, CameraActivity and PublishLikeActivity as a user would,
 * then reads the results back from the server: the member's newest post, the feed, the served
 * files and the member's integral. Source files are written on the external storage root, either
 * as images by the inherited image helper or as raw bytes. They reach the screens through pick for
 * the gallery and through shoot for the camera. shoot plays both sides of two nested activity
 * results. Every test grants permissions, and all but the last log in first; the last starts
 * logged out to reach the login redirect and the validation toasts.
 */
package com.bm.starin.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.CameraActivity;
import com.bm.starin.activity.PublishActivity;
import com.bm.starin.activity.PublishLikeActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.adapter.GridImageAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** J30 and J31: a post with pictures or a video, and a link post, as the user publishes them. */
public class PublishTest extends ServerTest {

    @Test
    public void picturesPickedInTheGalleryArePublishedToTheTopOfTheFeedWithThePoints() throws Exception {
        grantPermissions();
        logIn("21", "Leo");
        // The integral is read before publishing, so the reward is checked as a difference
        // whatever earlier tests added to it.
        int integral = integral("21");
        File first = image("DCIM/first.png", 0xFF0000);
        // A GIF among the PNGs lets the served files show which pictures keep their bytes and
        // which are re-encoded.
        File second = image("DCIM/second.gif", 0x0000FF);
        File third = image("DCIM/third.png", 0x00FF00);

        PublishActivity publish = openPublish();
        TagFlowLayout tags = publish.findViewById(R.id.star_flowlayout);
        ListView rules = publish.findViewById(R.id.star_category2);
        assertTrue(((TextView) tags.getChildAt(0)).getText().toString().startsWith("# "));
        // The topics and the three rule rows are asserted only after openPublish has waited for
        // the topics to arrive.
        assertEquals(3, rules.getAdapter().getCount());

        String content = "Sunset over the bay " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.star_write)).setText(content);
        publish.findViewById(R.id.star_pictures_iv).performClick();
        // Three paths go back as the picked files, so the grid holds three pictures and its add
        // cell before one is removed.
        pick(publish, first.getPath(), second.getPath(), third.getPath());
        RecyclerView grid = publish.findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // the first picture taken out again with its ×: the grid's two go up, in its order
        remove(grid, 0);
        // Two pictures remain, and the adapter also counts the add cell, which makes three.
        assertEquals(3, grid.getAdapter().getItemCount());

        // A topic is chosen because publishing without one is refused with star_publish_t3, as the
        // last test shows.
        publish.findViewById(R.id.add_classification).performClick();
        tags.getChildAt(0).performClick();
        publish.findViewById(R.id.star_publish).performClick();
        // isFinishing turns true when the successful answer closes the screen, so it marks the end
        // of the asynchronous upload.
        await(publish::isFinishing);
        assertEquals(publish.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        // Without a memberId, the first row of the feed is the newest post. The nanoTime in the
        // content ties that row to this run.
        JsonObject row = post("getItemList2.htm", "id", "39", "pageNo", "1", "pageSize", "15")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(content, row.get("content").getAsString());
        assertEquals(21, row.get("userId").getAsInt());
        JsonArray pictures = row.getAsJsonArray("ysImgList");
        // Only two pictures reached the server, so the removed one was not uploaded.
        assertEquals(2, pictures.size());
        // served back by URL: a GIF as it was, a picture re-encoded as JPEG
        assertTrue(Arrays.equals(Files.readAllBytes(second.toPath()), fetch(pictures.get(0).getAsString())));
        byte[] served = fetch(pictures.get(1).getAsString());
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the green PNG was re-encoded
        // before upload.
        assertEquals((byte) 0xFF, served[0]);
        assertEquals((byte) 0xD8, served[1]);
        // The topic id comes from the post's own categoryMap, and the post must also be the newest
        // under that topic.
        String topic = row.getAsJsonArray("categoryMap").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(content, post("getItemList2.htm", "id", topic, "pageNo", "1").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(content, latest("21").get("content").getAsString());
        // Publishing pictures is worth five points here.
        assertEquals(integral + 5, integral("21"));
        // the JPEG copy made for the upload went with the upload folder
        assertEquals(0, Environment.getExternalStorageDirectory().listFiles(File::isFile).length);
    }

    @Test
    public void everyPhotoTakenWithTheCameraAndARecordedVideoReachTheServer() throws Exception {
        grantPermissions();
        logIn("20", "Mia");
        PublishActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.star_write)).setText("Two shots " + System.nanoTime());
        // Each shoot adds one photo, so two photos and the add cell make three items.
        shoot(publish, R.id.star_photo, jpeg(0x00FF00));
        shoot(publish, R.id.star_photo, jpeg(0xFFFF00));
        assertEquals(3, ((RecyclerView) publish.findViewById(R.id.recycler)).getAdapter().getItemCount());
        ((TagFlowLayout) publish.findViewById(R.id.star_flowlayout)).getChildAt(1).performClick();
        publish.findViewById(R.id.star_publish).performClick();
        await(publish::isFinishing);
        JsonObject row = latest("20");
        // A picture post comes back as type "1"; the video post below comes back as "2".
        assertEquals("1", row.get("type").getAsString());
        assertEquals(2, row.getAsJsonArray("ysImgList").size());

        // The integral is read again here, so the video's reward is measured without the photo
        // post's.
        int integral = integral("20");
        PublishActivity video = openPublish();
        ((EditText) video.findViewById(R.id.star_write)).setText("A clip " + System.nanoTime());
        // The bytes need not be a real MP4, because they are only compared byte for byte with what
        // the server serves.
        byte[] clip = "not really an mp4, sent as it is".getBytes(StandardCharsets.UTF_8);
        shoot(video, R.id.star_video, clip);
        ((TagFlowLayout) video.findViewById(R.id.star_flowlayout)).getChildAt(0).performClick();
        video.findViewById(R.id.star_publish).performClick();
        await(video::isFinishing);
        row = latest("20");
        assertEquals("2", row.get("type").getAsString());
        assertTrue(Arrays.equals(clip, fetch(row.get("video").getAsString())));
        // A video post earns eight points, against five for pictures above and three for a link
        // below.
        assertEquals(integral + 8, integral("20"));
    }

    @Test
    public void aVideoPickedInPlaceOfPicturesGoesUpAloneWhateverTheCaseOfItsSuffix() throws Exception {
        grantPermissions();
        logIn("20", "Mia");
        File first = image("DCIM/before.png", 0xFF00FF);
        File second = image("DCIM/after.png", 0x00FFFF);
        // An upper-case MP4 suffix checks that the file is still taken as a video.
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/CLIP.MP4");
        byte[] clip = "a clip whose name is in capitals".getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), clip);

        PublishActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.star_write)).setText("Capitals " + System.nanoTime());
        publish.findViewById(R.id.star_pictures_iv).performClick();
        pick(publish, first.getPath(), second.getPath());
        // the picker again, from the grid's add cell: both pictures unticked and the video ticked
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) publish.findViewById(R.id.recycler)).getChildAt(2).performClick();
        popup().findViewById(R.id.star_bt_report).performClick();
        pick(publish, first.getPath(), second.getPath(), video.getPath());
        ((TagFlowLayout) publish.findViewById(R.id.star_flowlayout)).getChildAt(0).performClick();
        publish.findViewById(R.id.star_publish).performClick();
        await(publish::isFinishing);
        JsonObject row = latest("20");
        // Type "2" shows that the post went up as a video and not as pictures.
        assertEquals("2", row.get("type").getAsString());
        // no picture went up beside it: the server shows its cover
        assertEquals(server.root().replace("/main/", "/files/cover.png"), row.get("picture").getAsString());
        assertTrue(Arrays.equals(clip, fetch(row.get("video").getAsString())));
    }

    @Test
    public void aLinkPostTakesTheCopiedPagesTitleAndSendsTheLinkAsEdited() throws Exception {
        grantPermissions();
        logIn("21", "Leo");
        int integral = integral("21");
        File photo = image("DCIM/link.png", 0x808080);
        File other = image("DCIM/other.png", 0x00FF00);
        // The copied link is post 101's share page on the test server, and its page title is
        // awaited as the text below.
        String copied = server.root() + "postShare.htm?id=101";
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is filled before the screen opens, so PublishLikeActivity finds the link
        // when it starts.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", copied));

        PublishActivity publish = openPublish();
        publish.findViewById(R.id.star_link_iv).performClick();
        PublishLikeActivity like = Robolectric.buildActivity(PublishLikeActivity.class, shadowOf(publish).getNextStartedActivity())
                .setup().get();
        EditText text = like.findViewById(R.id.star_text_input);
        EditText link = like.findViewById(R.id.star_like_input);
        // The link field takes the clip as it is, while the text field waits for the title that is
        // fetched asynchronously.
        assertEquals(copied, link.getText().toString());
        await(() -> "First concert of the year!".equals(text.getText().toString()));
        // the topics handed over by the publish screen reach the tags with no failure on the way
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));

        RecyclerView grid = like.findViewById(R.id.star_recycler);
        // In the empty grid the first child is the add cell.
        grid.getChildAt(0).performClick();
        popup().findViewById(R.id.star_bt_report).performClick();
        // Two pictures are picked, so the add cell moves to position 2.
        pick(like, photo.getPath(), other.getPath());
        // the picker again, from the add cell: the second picture unticked leaves one to go up
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(2).performClick();
        popup().findViewById(R.id.star_bt_report).performClick();
        pick(like, other.getPath());
        TagFlowLayout tags = like.findViewById(R.id.star_flowlayout);
        // The third tag is asserted below as "# Travel", and the server stores topic id 9 for the
        // post.
        tags.getChildAt(2).performClick();
        link.setText("www.example.org");
        like.findViewById(R.id.star_publish).performClick();
        // A bare host with no scheme is refused with the star_publish_input_like toast, and the
        // screen stays open for the edit.
        assertEquals(like.getString(R.string.star_publish_input_like), ShadowToast.getTextOfLatestToast());
        String edited = server.root() + "postShare.htm?id=102";
        link.setText(edited);
        like.findViewById(R.id.star_publish).performClick();
        await(like::isFinishing);
        assertEquals(like.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        JsonObject row = latest("21");
        // The content is the fetched page title, since nothing was typed into the text field.
        assertEquals("First concert of the year!", row.get("content").getAsString());
        // The link sent is the edited one, not the copied one the screen opened with.
        assertEquals(edited, row.get("link").getAsString());
        // A link post comes back as type "4".
        assertEquals("4", row.get("type").getAsString());
        assertEquals(1, row.getAsJsonArray("ysImgList").size());
        assertEquals("# Travel", ((TextView) tags.getChildAt(2)).getText().toString());
        assertEquals(9, row.getAsJsonArray("categoryMap").get(0).getAsJsonObject().get("id").getAsInt());
        // A link post earns three points.
        assertEquals(integral + 3, integral("21"));
        assertEquals(0, Environment.getExternalStorageDirectory().listFiles(File::isFile).length);
    }

    @Test
    public void theLinkScreenOpensOnACopiedPictureOrAMistypedLinkAndTellsAnAnswerThatIsNoJson() throws Exception {
        grantPermissions();
        logIn("21", "Leo");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A URI clip carries no text to use as a link; the screen must still open and show the
        // toast asserted below.
        clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/media/7")));
        PublishLikeActivity like = Robolectric.buildActivity(PublishLikeActivity.class).setup().get();
        assertEquals("请复制一个网址", ShadowToast.getTextOfLatestToast());
        // an answer that is no JSON, such as a proxy's error page, is told as a request error
        like.onUploadDone(1, "<html><body>502 Bad Gateway</body></html>");
        await(() -> like.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));

        // a link copied without its colon fetches no title, and its fetch ends with no failure
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // The default handler is swapped so that an exception on a background thread is collected
        // instead of lost, and the finally block puts the original back for later tests.
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText("link", "https//www.example.org/page"));
            Robolectric.buildActivity(PublishLikeActivity.class).setup();
            // The title fetch runs in a nested class of PublishLikeActivity, named with a "$"
            // after the outer name. The wait ends when no live thread has such a frame, that is,
            // when the fetch is over.
            await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(frame -> frame.getClassName().startsWith(PublishLikeActivity.class.getName() + "$")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
        // An empty list means that the malformed link ended its fetch with no uncaught exception.
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void publishingAsksForLoginTextAFileAndATopicAndShowsTheServersRefusal() throws Exception {
        grantPermissions();
        // The screen opens logged out, so the first send must lead to UserLoginActivity.
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup();
        PublishActivity publish = controller.get();
        TagFlowLayout tags = publish.findViewById(R.id.star_flowlayout);
        // The topics load asynchronously; waiting for them keeps the later tag taps from hitting
        // an empty layout.
        await(() -> tags.getChildCount() > 0);
        View send = publish.findViewById(R.id.star_publish);
        send.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        // back from the login screen with a member the server does not know
        logIn("9999", "Ghost");
        // Cycling through stop and restart replays the return from the login screen, so the screen
        // sees the member just logged in.
        controller.pause().stop().restart().start().resume();
        send.performClick();
        // Empty text is refused first, with star_publish_t1.
        assertEquals(publish.getString(R.string.star_publish_t1), ShadowToast.getTextOfLatestToast());
        // a refusal leaves no progress spinner up
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) publish.findViewById(R.id.star_write)).setText("Nobody's post");
        send.performClick();
        // With text but no file, the refusal is star_publish_t2.
        assertEquals(publish.getString(R.string.star_publish_t2), ShadowToast.getTextOfLatestToast());
        shoot(publish, R.id.star_photo, jpeg(0x00FFFF));
        // taken out again with its ×, the photo is no file to publish
        remove(publish.findViewById(R.id.recycler), 0);
        send.performClick();
        assertEquals(publish.getString(R.string.star_publish_t2), ShadowToast.getTextOfLatestToast());
        // nor is a recorded video deleted from its preview
        shoot(publish, R.id.star_video, "a clip".getBytes(StandardCharsets.UTF_8));
        publish.findViewById(R.id.star_delete).performClick();
        send.performClick();
        assertEquals(publish.getString(R.string.star_publish_t2), ShadowToast.getTextOfLatestToast());
        shoot(publish, R.id.star_photo, jpeg(0x00FFFF));
        send.performClick();
        // With text and a photo, only the topic is missing, which gives star_publish_t3.
        assertEquals(publish.getString(R.string.star_publish_t3), ShadowToast.getTextOfLatestToast());
        tags.getChildAt(0).performClick();
        send.performClick();
        // All client checks pass, so the request goes out, and the server's refusal for the
        // unknown member comes back as the param_error toast.
        await(() -> "param_error".equals(ShadowToast.getTextOfLatestToast()));
        // the refused photo is still there to send again, and a topic taken off again is asked for
        RecyclerView grid = publish.findViewById(R.id.recycler);
        // getPath(0) must still name an existing file after the refusal, so the photo can be sent
        // again without shooting it again.
        assertTrue(new File(((GridImageAdapter) grid.getAdapter()).getPath(0)).exists());
        // Tapping the selected tag again deselects it, so the topic check fails once more.
        tags.getChildAt(0).performClick();
        send.performClick();
        assertEquals(publish.getString(R.string.star_publish_t3), ShadowToast.getTextOfLatestToast());
        // an answer that is no JSON, such as a proxy's error page, is told as a request error
        publish.onUploadDone(1, "<html><body>502 Bad Gateway</body></html>");
        await(() -> publish.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
        // An answer that is not JSON reports an error but leaves the screen open.
        assertFalse(publish.isFinishing());
    }

    /** The publish screen as the tab bar's middle button opens it (AppStartTest), once its topics are in. */
    private static PublishActivity openPublish() {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)).setup().get();
        // Waiting for the topic tags lets callers tap a tag at once.
        await(() -> ((TagFlowLayout) publish.findViewById(R.id.star_flowlayout)).getChildCount() > 0);
        return publish;
    }

    /** Opens CameraActivity from the screen, takes a photo or video with the camera app and hands it back. */
    private static void shoot(PublishActivity publish, int button, byte[] taken) throws Exception {
        publish.findViewById(R.id.star_camera_iv).performClick();
        // The camera button starts CameraActivity for a result; Robolectric records the request
        // instead of launching it.
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // The button is star_photo or star_video, and CameraActivity then starts the camera app
        // for a result with an output URI.
        camera.findViewById(button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // the camera app writes to the file that the FileProvider URI names (file_paths: external = the storage root)
        Uri uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cutting the "/external/" prefix turns the URI path into a path under the storage root,
        // so "/external/abc.jpg" becomes abc.jpg there.
        Files.write(new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length())).toPath(), taken);
        // The camera app's RESULT_OK goes to CameraActivity first. Only then is the result that
        // CameraActivity set passed on to the publish screen, so the order matters.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        shadowOf(publish).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Taps the × of the grid's picture at that place. */
    private static void remove(RecyclerView grid, int position) {
        // Idling lays out the RecyclerView, so its children exist before one is looked up by
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(position).findViewById(R.id.tv_del).performClick();
    }

    /** The member's newest post, from their published list. */
    private static JsonObject latest(String memberId) {
        // The member's own posts with type "1" are read, and the first row is taken as the newest.
        return post("getMyItemList1.htm", "memberId", memberId, "type", "1", "pageNo", "1").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject();
    }

    /**
     * Reads the member's integral from the server's profile answer, which the tests compare before
     * and after publishing.
     */
    private static int integral(String memberId) {
        return post("getMemberById.htm", "memberId", memberId).getAsJsonObject("data").getAsJsonObject("user")
                .get("integral").getAsInt();
    }

    /**
     * Encodes a one-colour picture from the inherited picture helper as JPEG bytes, the form in
     * which shoot writes photos.
     */
    private static byte[] jpeg(int rgb) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture(rgb), "jpg", out);
        return out.toByteArray();
    }
}
