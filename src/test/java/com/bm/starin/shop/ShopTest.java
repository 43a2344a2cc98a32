/*
 * Walks the wallet, integral rules, shop, goods detail, address and order screens in the order the
 * app reaches them, building each next activity from the intent the previous one recorded. The
 * lists sit inside pull-to-refresh views, so the helpers unwrap them: list and grid take the
 * refreshable view, rows strips a HeaderViewListAdapter down to the rows' own adapter, and row
 * finds an order by its code and draws it afresh. Answers arrive asynchronously, so each check
 * waits with await or awaitAnswers. Lifecycle calls on an ActivityController replay a return to a
 * screen. Results are checked on screen and, for the integral and the orders, against the server.
 */
package com.bm.starin.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.starin.R;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.AddAddressActivity;
import com.bm.starin.activity.AllOrderActivity;
import com.bm.starin.activity.ExchangeIntegralActivity;
import com.bm.starin.activity.GoodsDetailsActivity;
import com.bm.starin.activity.IntegralRuleActivity;
import com.bm.starin.activity.MainActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.activity.UsersActivity;
import com.bm.starin.activity.WalletActivity;
import com.bm.starin.bean.OrderBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wallet and the integral shop, reached as the app reaches them, against the stub server. */
public class ShopTest extends ServerTest {

    @Test
    public void theMainScreensWalletShowsTheMembersAssetsAndTransactions() {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        // the button that MainActivity wires, not the hidden ones of the pages it shows as tabs
        View button = ReflectionHelpers.getField(start.get(), "star_wallet");
        tapShown(button);
        // Logged out, the wallet button leads to the login screen.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
        logIn("12", "Alice");
        // Pause and resume let MainActivity see the login before the second tap.
        start.pause().resume();
        tapShown(button);
        ActivityController<WalletActivity> controller =
                Robolectric.buildActivity(WalletActivity.class, shadowOf(start.get()).getNextStartedActivity()).setup();
        WalletActivity wallet = controller.get();
        ListView assets = wallet.findViewById(R.id.star_list);
        // The adapter is set only when the assets answer arrives, so null is checked before the
        // count.
        await(() -> rows(assets) != null && rows(assets).getCount() > 0);

        assertEquals("Alice", text(wallet, R.id.user_name));
        assertTrue(text(wallet, R.id.user_code).startsWith("0x"));
        View row = rows(assets).getView(0, null, assets);
        assertEquals("STAR", text(row, R.id.currency_type));
        // Amounts carry thousands separators and two decimals, for example "1,234.00".
        assertTrue(text(row, R.id.assets).matches("[\\d,]+\\.00"));
        // The row count is kept to prove that the return from the shop adds no duplicate rows.
        int assetRows = rows(assets).getCount();

        wallet.findViewById(R.id.star_trading).performClick();
        ListView trading = list(wallet, R.id.star_lists);
        await(() -> rows(trading) != null && rows(trading).getCount() >= 3);
        View transaction = rows(trading).getView(0, null, trading);
        assertEquals("STAR", text(transaction, R.id.currency_type));
        assertTrue(text(transaction, R.id.star_amount).matches("\\d+"));
        // The first page's count is kept to show that the return reloads page 1 and drops the page
        // 2 loaded next.
        int firstPage = rows(trading).getCount();
        pull(wallet.findViewById(R.id.star_lists), false);
        awaitAnswers(); // page 2

        // back from the shop: the assets tab with its rows once, its integral-rule footer once,
        // and the trading tab's page 1 again
        wallet.findViewById(R.id.shopping).performClick();
        assertEquals(ExchangeIntegralActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        // The adapter shown now is kept, so the wait below can tell when the resume has installed
        // a new one.
        Adapter shown = rows(assets);
        controller.pause().stop().restart().start().resume();
        await(() -> rows(assets) != shown);
        awaitAnswers();
        assertEquals(View.VISIBLE, assets.getVisibility());
        assertEquals(assetRows, rows(assets).getCount());
        // Exactly one footer means the integral-rule footer was not added again on the resume.
        assertEquals(1, assets.getFooterViewsCount());
        wallet.findViewById(R.id.star_trading).performClick();
        awaitAnswers();
        // After the reload the trading tab holds only page 1, so the count equals the first page.
        assertEquals(firstPage, rows(trading).getCount());

        // the wallet's bar opens the profile screen, whose bar opens the wallet again
        tapShown(wallet.findViewById(R.id.star_person));
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        await(() -> !text(users, R.id.star_integrals).isEmpty());
        // The profile's own bar opens WalletActivity again, which closes the loop begun from the
        // wallet.
        tapShown(users.findViewById(R.id.star_wallet));
        assertEquals(WalletActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIntegralRulesShowTheRulesAndOpenTheShopWithTheMembersIntegral() {
        logIn("12", "Alice");
        // UsersFragment opens the rules without extras.
        IntegralRuleActivity rules = Robolectric.buildActivity(IntegralRuleActivity.class).setup().get();
        // The rules page loads the server's integralRule.htm with language=en.
        assertEquals(server.root() + "integralRule.htm?language=en",
                shadowOf((WebView) rules.findViewById(R.id.star_disclaimer)).getLastLoadedUrl());
        ImageView picture = rules.findViewById(R.id.details_iv);
        // The picture is downloaded asynchronously, and a BitmapDrawable shows that it arrived.
        await(() -> picture.getDrawable() instanceof BitmapDrawable);

        rules.findViewById(R.id.star_exchange).performClick();
        Intent shop = shadowOf(rules).getNextStartedActivity();
        // The rules screen passes no integral, so the shop must fetch it itself, which the wait
        // for digits below checks.
        assertFalse(shop.hasExtra("integral"));
        ExchangeIntegralActivity exchange = Robolectric.buildActivity(ExchangeIntegralActivity.class, shop).setup().get();
        await(() -> text(exchange, R.id.star_integral_count).matches("\\d+"));
    }

    @Test
    public void theShopListsTheGoodsAndOpensTheirDetailAndTheOrders() {
        logIn("12", "Alice");
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class).setup().get();
        await(() -> !text(users, R.id.star_integrals).isEmpty());
        users.findViewById(R.id.star_exchange_integral).performClick();
        ExchangeIntegralActivity shop = Robolectric.buildActivity(ExchangeIntegralActivity.class,
                shadowOf(users).getNextStartedActivity()).setup().get();
        // Opened from the profile, the shop shows the same integral the profile shows.
        assertEquals(text(users, R.id.star_integrals), text(shop, R.id.star_integral_count));
        AdapterView<?> grid = grid(shop);
        await(() -> rows(grid) != null && rows(grid).getCount() == 3);
        View mug = rows(grid).getView(0, null, grid);
        assertEquals("Mug", text(mug, R.id.star_title));
        assertEquals("500", text(mug, R.id.star_integral));

        mug.findViewById(R.id.star_picture).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The picture tap passes the goods id, its price as "prc" and its picture list: id 19, 500
        // points and two pictures for the first goods.
        assertEquals("19", detail.getStringExtra("id"));
        assertEquals("500", detail.getStringExtra("prc"));
        assertEquals(2, detail.getStringArrayListExtra("picList").size());

        shop.findViewById(R.id.star_integral_order).performClick();
        assertEquals(AllOrderActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangingGoodsForTheDefaultAddressDebitsTheIntegral() {
        logIn("12", "Alice");
        ExchangeIntegralActivity shop = openShop();
        int integral = Integer.parseInt(text(shop, R.id.star_integral_count));
        // Position 2 is the cap at 300 points.
        GoodsDetailsActivity detail = openGoods(shop, 2);
        assertEquals("Cap", text(detail, R.id.star_title));
        assertEquals("300", text(detail, R.id.star_integral));
        // The default address loads asynchronously; without one, the exchange is refused, as the
        // no-address test shows.
        await(() -> !text(detail, R.id.star_address).isEmpty());

        detail.findViewById(R.id.star_generate).performClick();
        awaitToast(R.string.exchange_success, detail);

        // A new shop reads the integral from the server again, and it must be 300 lower.
        assertEquals(String.valueOf(integral - 300), text(openShop(), R.id.star_integral_count));

        // Sharing saves the loaded cover into the device's DCIM and sends the goods' share page.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        ImageView cover = detail.findViewById(R.id.details_iv);
        // Each poll moves the main looper on by 100 ms, so a delayed image load can finish.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cover.getDrawable() instanceof BitmapDrawable;
        });
        detail.findViewById(R.id.star_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must end with the goods' share page, id 21.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.root() + "goodsShare.html?id=21"));
    }

    @Test
    public void anAddedAddressBecomesTheDefaultOfTheExchange() {
        logIn("13", "Bob");
        ExchangeIntegralActivity shop = openShop();
        // The second goods row is the T-shirt, and its exchange button opens the detail directly.
        View tee = rows(grid(shop)).getView(1, null, grid(shop));
        tee.findViewById(R.id.star_exchange).performClick();
        ActivityController<GoodsDetailsActivity> controller =
                Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(shop).getNextStartedActivity()).setup();
        GoodsDetailsActivity detail = controller.get();
        detail.findViewById(R.id.star_alter_add).performClick();
        AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((TextView) address.findViewById(R.id.star_nickname)).setText("Bob");
        ((TextView) address.findViewById(R.id.star_country)).setText("UK");
        ((TextView) address.findViewById(R.id.star_city)).setText("Leeds");
        ((TextView) address.findViewById(R.id.star_address)).setText("1 Park Row");
        ((TextView) address.findViewById(R.id.star_phone)).setText("13800000002");
        address.findViewById(R.id.star_save).performClick();
        await(address::isFinishing);
        assertEquals(address.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        // Pause and resume make the detail show the new default address, with country, city and
        // street joined without separators: "UK" + "Leeds" + "1 Park Row".
        controller.pause().resume();
        await(() -> text(detail, R.id.star_address).equals("UKLeeds1 Park Row"));
        // A new address screen opens prefilled with the saved address.
        AddAddressActivity prefilled = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        await(() -> text(prefilled, R.id.star_city).equals("Leeds"));
    }

    @Test
    public void anExchangeNeedsAFullAddressAndEnoughIntegral() {
        // Leo has no address: the exchange asks for one, and the address screen wants every field.
        logIn("21", "Leo");
        GoodsDetailsActivity detail = openGoods(openShop(), 0);
        // With no address, the field shows the select_address hint and no text.
        await(() -> detail.getString(R.string.select_address).equals(
                String.valueOf(((TextView) detail.findViewById(R.id.star_address)).getHint())));
        detail.findViewById(R.id.star_generate).performClick();
        assertEquals(detail.getString(R.string.select_address), ShadowToast.getTextOfLatestToast());
        AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ((TextView) address.findViewById(R.id.star_nickname)).setText("Leo");
        ((TextView) address.findViewById(R.id.star_country)).setText("UK");
        ((TextView) address.findViewById(R.id.star_address)).setText("2 Park Row");
        ((TextView) address.findViewById(R.id.star_phone)).setText("13800000021");
        // The city is left empty, so saving is refused with details_error and the screen stays
        // open.
        address.findViewById(R.id.star_save).performClick();
        assertEquals(address.getString(R.string.details_error), ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());

        // Alice's integral is short of the T-shirt's 800: status "2".
        logIn("12", "Alice");
        GoodsDetailsActivity tee = openGoods(openShop(), 1);
        await(() -> !text(tee, R.id.star_address).isEmpty());
        tee.findViewById(R.id.star_generate).performClick();
        // The refusal shows as the integral_lack toast.
        awaitToast(R.string.integral_lack, tee);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void receivingAShippedOrderMarksItDone() {
        logIn("12", "Alice");
        ExchangeIntegralActivity shop = openShop();
        shop.findViewById(R.id.star_integral_order).performClick();
        AllOrderActivity orders = Robolectric.buildActivity(AllOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        ListView list = list(orders, R.id.star_list);
        // row draws a new view on each call, so it is looked up again after each change instead of
        // reusing an old view.
        await(() -> row(list, "O20250101120000051") != null);
        View shipped = row(list, "O20250101120000051");
        // A shipped order shows the receive button, and a finished one shows the done mark.
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.star_order_deliver).getVisibility());
        assertEquals(View.VISIBLE, row(list, "O20250301120000052").findViewById(R.id.star_order_done).getVisibility());

        int count = rows(list).getCount();
        // A pull-up for page 2 comes before receiving, so the reload afterwards can be shown to
        // restart at page 1.
        pull(orders.findViewById(R.id.star_list), false);
        awaitAnswers(); // page 2

        shipped.findViewById(R.id.star_order_deliver).performClick();
        // The confirm dialog's OK sends the receive.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        await(() -> row(list, "O20250101120000051").findViewById(R.id.star_order_done).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, "O20250101120000051").findViewById(R.id.star_order_deliver).getVisibility());
        // The reload replaces page 1 though a pull-up asked for page 2 before.
        assertEquals(count, rows(list).getCount());
    }

    @Test
    public void theShopOrdersAndTradingListsAnswerAPullBeforeTheirDelayedSetUpAndAfterARefusal() {
        logIn("12", "Alice");
        // the lists' delayed set-up waits until the pulls are answered
        List<Runnable> delayed = new ArrayList<>();
        // Async tasks are queued and not run, so the pulls below happen before the lists' set-up.
        ShadowPausedAsyncTask.overrideExecutor(delayed::add);
        ExchangeIntegralActivity shop = Robolectric.buildActivity(ExchangeIntegralActivity.class).setup().get();
        AllOrderActivity orders = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
        pull(shop.findViewById(R.id.gv_custom), true);
        pull(orders.findViewById(R.id.star_list), true);
        awaitAnswers();
        // The queued set-up runs only after the pull answers have arrived, which checks that early
        // answers are still shown.
        delayed.forEach(Runnable::run);
        ListView list = list(orders, R.id.star_list);
        await(() -> rows(grid(shop)) != null && rows(list) != null);
        awaitAnswers();
        assertEquals(3, rows(grid(shop)).getCount());
        // The orders list must match the server's first page of up to ten orders.
        assertEquals(post("getOrderList.htm", "memberId", "12", "pageNo", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("list").size(), rows(list).getCount());

        // a member the server doesn't know: each pull is refused with a toast, and the next pull is still sent
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        logIn("999999", "Nobody");
        AllOrderActivity refused = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Opening the trading tab starts its load, which is then awaited.
        wallet.findViewById(R.id.star_trading).performClick();
        awaitAnswers();
        // Toasts are counted before the pulls, so only the refusals are counted.
        int toasts = ShadowToast.shownToastCount();
        for (PullToRefreshBase<?> pulled : new PullToRefreshBase<?>[] {refused.findViewById(R.id.star_list), wallet.findViewById(R.id.star_lists)}) {
            pull(pulled, true);
            awaitAnswers();
            pull(pulled, true);
            awaitAnswers();
        }
        // Two lists with two pulls each give four refusals and four toasts, so a refused pull does
        // not block the next one.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
    }

    /** The shop as the wallet opens it: no integral extra. */
    private static ExchangeIntegralActivity openShop() {
        ExchangeIntegralActivity shop = Robolectric.buildActivity(ExchangeIntegralActivity.class).setup().get();
        AdapterView<?> grid = grid(shop);
        // Waits for both the goods and an all-digit integral, so callers can read either one.
        await(() -> rows(grid) != null && rows(grid).getCount() > 0 && text(shop, R.id.star_integral_count).matches("\\d+"));
        return shop;
    }

    /** Taps a goods' exchange button in the shop and opens the detail it starts. */
    private static GoodsDetailsActivity openGoods(ExchangeIntegralActivity shop, int position) {
        AdapterView<?> grid = grid(shop);
        // The row is drawn afresh, and its exchange button starts the detail, whose intent is then
        // built.
        rows(grid).getView(position, null, grid).findViewById(R.id.star_exchange).performClick();
        return Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
    }

    /** The row of an order, drawn afresh, or null while it isn't listed. */
    private static View row(ListView list, String orderCode) {
        Adapter rows = rows(list);
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // The wrapped adapter's items are OrderBean objects, matched by orderCode.
            if (orderCode.equals(((OrderBean) rows.getItem(i)).orderCode)) {
                return rows.getView(i, null, list);
            }
        }
        return null;
    }

    private static Adapter rows(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        // A ListView with header or footer views wraps its adapter, and unwrapping gives the item
        // count without them.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    private static AdapterView<?> grid(ExchangeIntegralActivity shop) {
        // gv_custom is a pull-to-refresh wrapper, and the grid is its refreshable view.
        return (AdapterView<?>) ((PullToRefreshBase<?>) shop.findViewById(R.id.gv_custom)).getRefreshableView();
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
    }

    private static void awaitToast(int text, Activity activity) {
        // Polls until the latest toast equals the given string resource.
        await(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }
}
