/*
 * Robolectric tests for the signed-in member's own screens, run against the test server that
 * ServerTest provides. Each test logs in or stays logged out, builds an activity or hosts the
 * profile fragment, then clicks views and answers the camera, gallery and crop intents with
 * prepared results. It waits for the asynchronous answers, then checks the views, the toasts and
 * the next started intent. It also reads the member back from the server through user(), so a
 * check covers what was stored and not only what was drawn. The helpers at the end read a network
 * image view's private URL, build the web view's launch intent, pull link targets out of HTML,
 * poll for a started activity, host the tab fragment and copy a seed picture to external storage.
 */
package com.bm.starin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.AllCardActivity;
import com.bm.starin.activity.ExchangeIntegralActivity;
import com.bm.starin.activity.GoodsDetailsActivity;
import com.bm.starin.activity.IntegralRuleActivity;
import com.bm.starin.activity.InviteActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.PersonalDetailActivity;
import com.bm.starin.activity.PublishActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.activity.UsersActivity;
import com.bm.starin.activity.WebViewActiviy;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.fragment.UsersFragment;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.CustomNetworkImageView;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Me: my profile tab, its background and avatar, my lists, the invite QR code and the in-app web view. */
public class MeTest extends ServerTest {

    @Test
    public void theProfileTabShowsTheMemberWithHerSexIconAndHandsTheIntegralOn() {
        // Member 12 is a seeded account, so the country and avatar file asserted below are the
        // server's own data and are not written by this test.
        logIn("12", "Alice");
        UsersFragment tab = profileTab();
        View view = tab.getView();
        TextView integral = view.findViewById(R.id.star_integrals);
        // The integral text is filled only when the profile answer arrives, so the test waits on
        // it before it reads the name, country and avatar.
        await(() -> integral.length() > 0);

        assertEquals("Alice", text(view, R.id.user_name));
        assertEquals("中国", text(view, R.id.star_country));
        assertTrue(url(view.findViewById(R.id.civ_customization)).endsWith("/a_alice.png"));
        // the server keeps 1 = man and 2 = woman, as the profile editor saves them
        ImageView sex = view.findViewById(R.id.star_sex);
        assertEquals(View.VISIBLE, sex.getVisibility());
        // getCreatedFromResId shows which resource the drawable came from, so a wrong mapping of
        // the stored sex code shows up here as the wrong icon.
        assertEquals(R.mipmap.star_women, shadowOf(sex.getDrawable()).getCreatedFromResId());

        view.findViewById(R.id.star_exchange_integral).performClick();
        Intent exchange = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ExchangeIntegralActivity.class.getName(), exchange.getComponent().getClassName());
        // The exchange screen gets the integral as the tab's shown text in a String extra, so the
        // two must match character for character.
        assertEquals(integral.getText().toString(), exchange.getStringExtra("integral"));
    }

    @Test
    public void loggedOutTheProfileTabAsksToLogInAndEveryEntryOpensLogin() {
        // With no logIn call, the tab builds in its logged-out state.
        UsersFragment tab = profileTab();
        View view = tab.getView();
        assertEquals(tab.getString(R.string.personal_center_hint12), ((TextView) view.findViewById(R.id.user_name)).getText());
        int[] entries = {R.id.user_name, R.id.star_collection, R.id.star_publish, R.id.star_like, R.id.star_comment, R.id.civ_customization,
                R.id.star_bg, R.id.star_integral_rule, R.id.star_exchange_integral, R.id.star_invitation, R.id.star_setting};
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent started by its own click.
        for (int entry : entries) {
            view.findViewById(entry).performClick();
            assertEquals(UserLoginActivity.class.getName(),
                    shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPickedBackgroundIsCroppedAndUploadedAndTheTabShowsItFromTheServer() throws Exception {
        // A fresh member means the backgroundImage read back later can only come from this test's
        // upload.
        JsonObject member = newMember();
        logIn(member);
        UsersFragment tab = profileTab();
        TextView integral = tab.getView().findViewById(R.id.star_integrals);
        // The test waits for the profile answer before the click, so the member's data is on the
        // tab when the picker runs.
        await(() -> integral.length() > 0);
        CustomNetworkImageView background = tab.getView().findViewById(R.id.details_iv);

        tab.getView().findViewById(R.id.star_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
        // The picked file is a solid red picture (0xFF0000) created under DCIM, so the colour
        // check at the end can tell it apart from any other image.
        pick(tab.getActivity(), image("DCIM/red.png", 0xFF0000).getPath());

        // url() stays null until the view is handed an image URL, and that happens once the
        // upload's answer comes back.
        await(() -> url(background) != null);
        assertEquals(tab.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        String stored = user(member.get("id").getAsString()).get("backgroundImage").getAsString();
        // The view must show the URL the server stored, not the local file, which proves the tab
        // reloaded the background from the server.
        assertEquals(stored, url(background));
        // cropped to the banner's 480 x 250, the picture's own pixels
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(fetch(stored)));
        assertEquals(480, uploaded.getWidth());
        assertEquals(250, uploaded.getHeight());
        // The check reads the centre pixel of the 480 x 250 upload. Masking it with 0xFF0000 keeps
        // only red, and the test requires more than 0xE00000. So the red byte must be at least
        // 0xE1 (225), which leaves room for small changes from compression.
        assertTrue((uploaded.getRGB(240, 125) & 0xFF0000) > 0xE00000);
    }

    @Test
    public void theOlderProfileScreenCropsTheCameraPhotoAndUploadsItAsTheBackground() {
        JsonObject member = newMember();
        logIn(member);
        // Storage is marked mounted before setup, so the screen sees it as available when it
        // prepares the photo file for the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UsersActivity activity = Robolectric.buildActivity(UsersActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.star_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the photo to the file it was given and answers without data
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a blank 300 x 300 bitmap in the "data" extra, which is what the
        // screen uploads.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        // The activity finishes only after the upload answer, so this wait orders the server check
        // after it.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The cropped bitmap is blank, so the test checks only that a background URL was stored.
        assertFalse(user(member.get("id").getAsString()).get("backgroundImage").getAsString().isEmpty());
    }

    @Test
    public void editingMyProfileSavesTheFieldsAndAvatarAndTheCacheFollows() throws Exception {
        JsonObject member = newMember();
        // logIn returns the member's id, which is used below to read the saved record back.
        String id = logIn(member);
        PersonalDetailActivity activity = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        TextView nickname = activity.findViewById(R.id.star_nickname);
        // The test waits until the loaded name is shown, so the load's answer cannot overwrite the
        // edits made next.
        await(() -> nickname.getText().toString().equals(member.get("name").getAsString()));

        nickname.setText("Nia");
        ((TextView) activity.findViewById(R.id.star_country)).setText("Korea");
        // Choosing the women button must be saved as sex 2, as checked below.
        activity.findViewById(R.id.iv_person_detail_sex_select_women).performClick();
        activity.findViewById(R.id.civ_customization).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with a file Uri of a seed picture copied to DCIM, as a real gallery
        // pick would.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png"))));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        activity.findViewById(R.id.star_save).performClick();

        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        JsonObject user = user(id);
        assertEquals("Nia", user.get("name").getAsString());
        assertEquals("Korea", user.get("country").getAsString());
        assertEquals(2, user.get("sex").getAsInt());
        assertTrue(fetch(user.get("headImg").getAsString()).length > 0);
        // The same "user_info" preferences file is opened to check that the saved name and avatar
        // reached the local cache as well as the server.
        SharedPreferencesUtil spu = new SharedPreferencesUtil(activity, "user_info");
        assertEquals("Nia", spu.getStringByKey("user_info_name"));
        assertEquals(user.get("headImg").getAsString(), spu.getStringByKey("user_info_headimg"));
    }

    @Test
    public void aRefusedProfileStaysOpenWithTheErrorToast() {
        JsonObject member = newMember();
        logIn(member);
        PersonalDetailActivity activity = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.star_nickname);
        await(() -> nickname.length() > 0);

        // the server refuses an empty name
        nickname.setText("  ");
        activity.findViewById(R.id.star_save).performClick();
        await(() -> activity.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The progress dialog must be dismissed even though the save failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server record keeps its old name.
        assertEquals(member.get("name").getAsString(), user(member.get("id").getAsString()).get("name").getAsString());

        // a member the server doesn't know
        logIn("999999", "Nobody");
        PersonalDetailActivity unknown = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        // The refusal is shown when the screen loads, before any save.
        await(() -> unknown.getString(R.string.param_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myListsShowWhatTheProfileButtonsAskForAndTheTabsSwitch() {
        String id = logIn(newMember());
        // The collect is made directly on the server, so the list's first load already includes
        // post 103.
        post("collectItem.htm", "memberId", id, "id", "103");
        // as the profile tab's "my collections" button puts them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCardActivity.class).putExtra("which", 1).putExtra("type", "0");
        AllCardActivity activity = Robolectric.buildActivity(AllCardActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.gv_custom);
        // A fresh member has exactly this one collection, so the count must be 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Road trip, day one", ((NewStarListBean.DataBean.ListBean) list.getAdapter().getItem(0)).content);

        // my posts: none yet
        activity.findViewById(R.id.rl_top_2).performClick();
        // An empty list shows the star_nothing placeholder instead of rows.
        await(() -> activity.findViewById(R.id.star_nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_top_2).getVisibility());
        // Only the selected tab's indicator is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_top_1).getVisibility());

        // posts I liked: a single GIF, as wide as the screen and four fifths as high
        post("praiseItem.htm", "memberId", id, "id", "105");
        activity.findViewById(R.id.rl_top_3).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter build a fresh row, whose layout params can
        // then be read.
        View gif = list.getAdapter().getView(0, null, list).findViewById(R.id.star_single_img_gif);
        assertEquals(View.VISIBLE, gif.getVisibility());
        // The height is computed as width / 5 * 4 with integer division first. For example, 480
        // pixels gives 96 * 4 = 384, and 484 gives the same 384.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 5 * 4, gif.getLayoutParams().height);

        // a member the server doesn't know: each pull is refused with a toast, and the next pull is still sent
        logIn("999999", "Nobody");
        AllCardActivity refused = Robolectric.buildActivity(AllCardActivity.class, intent).setup().get();
        // The toast count is read only after the first load is answered, so that load's toast is
        // not counted.
        awaitAnswers();
        int toasts = ShadowToast.shownToastCount();
        pull(refused.findViewById(R.id.star_sl), true);
        awaitAnswers();
        pull(refused.findViewById(R.id.star_sl), true);
        awaitAnswers();
        // Two more toasts means the second pull was sent and refused too, so the refresh ended
        // after the first refusal.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void inviteShowsMyCodeAndTheQrCodeOfTheInviteLink() throws Exception {
        JsonObject member = newMember();
        String code = member.get("inviteCode").getAsString();
        logIn(member);
        // The code is written to the "user_info" preferences before the screen is built, because
        // the screen shows the code from there.
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "user_info").saveString("user_info_code", code);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals(code, text(activity, R.id.star_code));
        CustomNetworkImageView qr = activity.findViewById(R.id.star_download_two_code);

        // The QR image URL is set once the server's answer arrives.
        await(() -> url(qr) != null);
        assertEquals("0", text(activity, R.id.star_invite_count));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(fetch(url(qr))));
        // getRGB fills a row-major array with scansize equal to the width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // The image is decoded with ZXing, and the text it holds is the invite link.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // Fetching the link must return a page that contains the member's invite code.
        assertTrue(new String(fetch(link), StandardCharsets.UTF_8).contains(code));

        activity.findViewById(R.id.star_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theWebViewsAppLinksOpenTheScreensWithTheIdsTheyCarry() throws Exception {
        logIn("12", "Alice");
        WebViewActiviy activity = Robolectric.buildActivity(WebViewActiviy.class, activityPage()).setup().get();
        WebView web = activity.findViewById(R.id.star_webview);
        // The page's HTML is fetched from the URL the web view loaded, so the links are taken from
        // the same page the view shows.
        String page = new String(fetch(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true return means the client handled the link itself instead of letting the web view
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(web, link(page, "T-shirt")));
        Intent goods = next(activity);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // The ids and the price arrive as String extras, and the price is under the key "prc".
        assertEquals("20", goods.getStringExtra("id"));
        assertEquals("800", goods.getStringExtra("prc"));
        assertEquals("T-shirt", goods.getStringExtra("itemName"));

        assertTrue(client.shouldOverrideUrlLoading(web, link(page, "Leo")));
        Intent profile = next(activity);
        assertEquals(OtherPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("21", profile.getStringExtra("user"));
        // The profile screen gets the member id in both the "user" and "id" extras.
        assertEquals("21", profile.getStringExtra("id"));
        assertEquals("Leo", profile.getStringExtra("nickname"));

        String[] links = {"Invite friends", "Publish", "Exchange", "Earn points"};
        // The two arrays are read in parallel: links[i] must open screens[i].
        Class<?>[] screens = {InviteActivity.class, PublishActivity.class, ExchangeIntegralActivity.class, IntegralRuleActivity.class};
        for (int i = 0; i < links.length; i++) {
            // These links are checked with getNextStartedActivity right away, without polling, so
            // they start their screens during the call.
            client.shouldOverrideUrlLoading(web, link(page, links[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutTheWebViewStillOpensAProfileButSendsOtherLinksToLogin() throws Exception {
        // With no logIn call, the web view runs logged out.
        WebViewActiviy activity = Robolectric.buildActivity(WebViewActiviy.class, activityPage()).setup().get();
        WebView web = activity.findViewById(R.id.star_webview);
        String page = new String(fetch(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A goods link opens login when no one is logged in.
        client.shouldOverrideUrlLoading(web, link(page, "Mug"));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A profile link opens the profile even when logged out.
        client.shouldOverrideUrlLoading(web, link(page, "Mia"));
        Intent profile = next(activity);
        assertEquals(OtherPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("20", profile.getStringExtra("user"));
    }

    /** The URL that a network image view loads (Volley keeps it private). */
    private static String url(View view) {
        // mUrl is read by reflection and is null until the view has been given a URL, which is
        // what the tests wait on.
        return ReflectionHelpers.getField(view, "mUrl");
    }

    /** The home feed's H5 banner opens the web view on the server's activity page. */
    private static Intent activityPage() {
        // The web view takes its page URL from "jumpLike", and "flag" set to "H5" marks the banner
        // launch.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActiviy.class)
                .putExtra("jumpLike", server.root() + "activity.htm").putExtra("flag", "H5");
    }

    /** The href of the page's link with that text. */
    private static String link(String page, String text) {
        // The pattern matches only the exact form <a href="X">text</a>, with the text quoted
        // literally. For example, "Leo" in <a href="p?id=21">Leo</a> gives p?id=21. If the link is
        // missing, the assertion fails with the text as its message.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(text, m.find());
        return m.group(1);
    }

    private static Intent next(Activity activity) {
        // A one-element array lets the lambda store the intent, which matters because
        // getNextStartedActivity removes it once returned.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The profile tab (MainActivity's last page) in a host of its own. */
    private static UsersFragment profileTab() {
        // commitNow attaches the fragment at once, so getView() returns a view as soon as this
        // method returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UsersFragment tab = new UsersFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** A seed picture copied to the device's storage, where the gallery and the camera keep theirs. */
    private static File picture(String name) throws IOException {
        // Whatever the name, the content is always copied from bg_1.png. mkdirs creates DCIM if it
        // is missing, and REPLACE_EXISTING lets the file be written again.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = MeTest.class.getClassLoader().getResourceAsStream("stubdata/files/bg_1.png")) {
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static JsonObject user(String id) {
        // The member record sits under data.user in the answer.
        return post("getMemberById.htm", "memberId", id).getAsJsonObject("data").getAsJsonObject("user");
    }
}
