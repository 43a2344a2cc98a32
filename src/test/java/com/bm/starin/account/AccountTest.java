/*
 * Drives the account screens under Robolectric against the test server reached through post and
 * server.model. Each test builds an activity, fills fields with type and taps a button. It then
 * either waits for the activity to finish and reads what was stored under the user_info
 * preferences, or checks the refusal toast through assertToast. sendCode taps the code button and
 * reads the sent code back from server.model.lastCode, so no test needs to know a code in advance.
 * fresh feeds new phone numbers and e-mail addresses, and restoreLocale undoes the locale changes
 * some tests make.
 */
package com.bm.starin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.ChangePasswordActivity;
import com.bm.starin.activity.ForgotPasswordActivity;
import com.bm.starin.activity.SettingActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.activity.UserRegisterActivity;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.bm.starin.fragment.UsersFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** Log in, register by phone or e-mail, verification codes, forgot and change password. */
public class AccountTest extends ServerTest {

    /**
     * Seeded from the clock so numbers and addresses made in a new run differ from those of
     * earlier runs against the same server. The modulo keeps the seed below 10,000,000. It is
     * static, so each new test instance keeps counting from where the last one stopped.
     */
    private static int fresh = (int) (System.nanoTime() % 10_000_000);
    /**
     * Captured when the test instance is created, before any test body changes the default, so
     * restoreLocale puts back the starting locale.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Several tests set a Chinese, French or German default; without this the chosen locale would
     * carry into later tests and change which form they get.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Reaches the login screen the way a user would, from the setting view of the Me tab. It logs
     * in with an e-mail account and checks each user_info key that was saved. Finally it checks
     * that the fragment shows the saved name once the host is paused and resumed.
     */
    @Test
    public void loggingInFromTheMeTabSavesTheMemberUnderTheUserInfoKeys() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UsersFragment me = new UsersFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.star_setting).performClick();
        // The intent the tap started is used to build the login activity, so it opens with
        // whatever extras the fragment put in.
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, open).setup().get();

        type(login, R.id.star_login_phone, "alice@example.com");
        type(login, R.id.star_login_password, "secret1");
        login.findViewById(R.id.star_login).performClick();
        // The activity finishing is the signal that the login answer came back and the member was
        // stored.
        await(login::isFinishing);

        SharedPreferencesUtil spu = new SharedPreferencesUtil(login, "user_info");
        assertEquals("12", spu.getStringByKey("user_info_id"));
        assertEquals("Alice", spu.getStringByKey("user_info_name"));
        assertEquals("13800000001", spu.getStringByKey("user_info_mphone"));
        assertTrue(spu.getStringByKey("user_info_headimg").endsWith("a_alice.png"));
        // Only the length of the stored code is checked, since its value is not set by the test.
        assertEquals(6, spu.getStringByKey("user_info_code").length());
        // Drives the host, and with it the fragment, through pause and resume so the fragment can
        // pick up the member stored while the login screen was in front.
        host.pause().resume();
        TextView name = me.getView().findViewById(R.id.user_name);
        await(() -> name.getText().toString().equals("Alice"));
    }

    /**
     * Runs under the Chinese locale. Tapping login with only the phone filled gives the
     * user_login_text_5 toast. A wrong password, an unknown account and the frozen account
     * 13800000040 then each give their own toast, and no member id is left in user_info.
     */
    @Test
    public void loginShowsWhyItIsRefused() {
        Locale.setDefault(Locale.CHINA);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        type(login, R.id.star_login_phone, "13800000001");
        assertToast(login, R.id.star_login, login.getString(R.string.user_login_text_5));

        assertRefused(login, "13800000001", "secret9", login.getString(R.string.error_password));
        assertRefused(login, "13900000009", "secret9", login.getString(R.string.error_account));
        assertRefused(login, "13800000040", "secret6", "Account Freezing");
        assertEquals("", new SharedPreferencesUtil(login, "user_info").getStringByKey("user_info_id"));
    }

    /**
     * Under the Chinese locale the form registers by phone with an SMS code. The id saved locally
     * must equal the id the server returns when the same number and password log in directly.
     */
    @Test
    public void registeringByPhoneWithTheSmsCodeLogsTheNewMemberIn() {
        Locale.setDefault(Locale.CHINA);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.star_register).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, open).setup().get();
        String mobile = freshMobile();

        type(register, R.id.star_code, sendCode(register, mobile));
        type(register, R.id.star_login_password, "secret7");
        register.findViewById(R.id.star_register).performClick();
        await(register::isFinishing);

        SharedPreferencesUtil spu = new SharedPreferencesUtil(register, "user_info");
        assertEquals(mobile, spu.getStringByKey("user_info_mphone"));
        assertEquals(spu.getStringByKey("user_info_id"), post("checkLogin.htm", "account", mobile, "password", "secret7")
                .getAsJsonObject("data").getAsJsonObject("member").get("id").getAsString());
    }

    /**
     * Under the starting default locale the code field is hidden. An e-mail and password alone
     * register and log the member in, and the new account must then log in through the server.
     */
    @Test
    public void registeringByEmailNeedsNoCode() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        assertFalse(register.findViewById(R.id.star_code).isShown());
        String email = "new" + (++fresh) + "@example.com";

        type(register, R.id.star_phone, email);
        type(register, R.id.star_login_password, "secret7");
        register.findViewById(R.id.star_register).performClick();
        await(register::isFinishing);

        SharedPreferencesUtil spu = new SharedPreferencesUtil(register, "user_info");
        assertEquals(email, spu.getStringByKey("user_info_email"));
        assertNotEquals("", spu.getStringByKey("user_info_id"));
        assertTrue(logsIn(email, "secret7"));
    }

    /**
     * Goes through each registration refusal in turn: a number that was sent no code, a wrong
     * code, a number already registered, an expired code, and under French an e-mail already
     * registered.
     */
    @Test
    public void registerShowsWhyItIsRefused() {
        Locale.setDefault(Locale.CHINA);
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        String mobile = freshMobile();
        type(register, R.id.star_login_password, "secret7");
        // No code has been sent to this fresh number yet, so even a well-formed code is answered
        // with code_or_mobile_error.
        assertRegisterRefused(register, mobile, "123456", register.getString(R.string.code_or_mobile_error));

        // wrong gives a six-digit code that differs from the one sent, so the refusal is about the
        // code itself and not the number.
        String wrong = wrong(sendCode(register, mobile));
        assertRegisterRefused(register, mobile, wrong, register.getString(R.string.code_error));
        // The test expects mobile_exist for the taken number 13800000002 even though the code
        // typed is also wrong.
        assertRegisterRefused(register, "13800000002", wrong, register.getString(R.string.mobile_exist));

        // A negative lifetime makes the code just sent count as expired. The finally block
        // restores the lifetime because server is shared by every test, and later tests need codes
        // that are still valid.
        long lifetime = server.model.codeLifetime;
        server.model.codeLifetime = -1;
        try {
            assertRegisterRefused(register, mobile, server.model.lastCode(mobile), register.getString(R.string.code_delay));
        } finally {
            server.model.codeLifetime = lifetime;
        }

        // Every language but Chinese registers by e-mail.
        Locale.setDefault(Locale.FRANCE);
        // The screen is built again so that it is created under the French locale.
        register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.star_login_password, "secret7");
        assertRegisterRefused(register, "bob@example.com", "", register.getString(R.string.email_exist));
    }

    /**
     * After a code is sent, the button stops being clickable and shows a countdown in seconds.
     * Once two minutes have passed, it is clickable again with its starting label.
     */
    @Test
    public void theCodeButtonCountsDownTwoMinutesAfterTheCodeIsSent() {
        Locale.setDefault(Locale.CHINA);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        Button forCode = forgot.findViewById(R.id.star_for_code);
        String mobile = freshMobile();

        type(forgot, R.id.star_phone, mobile);
        assertToast(forgot, R.id.star_for_code, forgot.getString(R.string.user_login_text_20));
        assertFalse(forCode.isClickable());
        // The code the server sent must be exactly six digits.
        assertTrue(server.model.lastCode(mobile).matches("\\d{6}"));

        // Advancing the main looper 5 seconds into a 120-second countdown leaves about 115. The
        // pattern accepts 114 or 115, so the check does not hang on exactly when the ticks fall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(forCode.getText().toString().matches("11[45] 秒"));
        // 5 + 116 = 121 seconds in all, just past the two minutes, so the countdown must have
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(116));
        assertTrue(forCode.isClickable());
        assertEquals(forgot.getString(R.string.user_login_text_16), forCode.getText().toString());
    }

    /**
     * Makes a new e-mail member, then follows the forgot link from the login screen. It resets the
     * password with the code sent to that address and proves the new password logs in.
     */
    @Test
    public void forgotPasswordSetsTheNewPasswordWithTheEmailedCode() {
        String email = newMember("secret7");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.star_forgot).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, open).setup().get();

        type(forgot, R.id.star_code, sendCode(forgot, email));
        type(forgot, R.id.star_password, "secret8");
        forgot.findViewById(R.id.star_submit).performClick();
        await(forgot::isFinishing);

        assertTrue(logsIn(email, "secret8"));
    }

    /**
     * Under German the forgot screen works by e-mail. A wrong code gives code_error, the screen
     * stays open and the old password still logs in.
     */
    @Test
    public void forgotPasswordInAnyOtherLanguageChecksTheEmailedCode() {
        Locale.setDefault(Locale.GERMANY);
        String email = newMember("secret7");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();

        type(forgot, R.id.star_code, wrong(sendCode(forgot, email)));
        type(forgot, R.id.star_password, "secret8");
        assertToast(forgot, R.id.star_submit, forgot.getString(R.string.code_error));
        assertFalse(forgot.isFinishing());
        assertTrue(logsIn(email, "secret7"));
    }

    /**
     * The id and name from a direct server login are passed to logIn before SettingActivity is
     * built, so the settings screen starts with that member logged in.
     */
    @Test
    public void changingThePasswordFromTheSettings() {
        String email = newMember("secret7");
        JsonObject member = post("checkLogin.htm", "account", email, "password", "secret7").getAsJsonObject("data").getAsJsonObject("member");
        logIn(member.get("id").getAsString(), member.get("name").getAsString());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.star_change_password).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), open.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();

        // The change screen reuses the login layout ids: star_login_phone takes the old password
        // and star_login_password the new one.
        type(change, R.id.star_login_phone, "secret7");
        type(change, R.id.star_login_password, "secret8");
        change.findViewById(R.id.star_login).performClick();
        await(change::isFinishing);

        assertTrue(logsIn(email, "secret8"));
    }

    /**
     * With member 13 logged in, empty fields, a wrong old password and a five-letter new password
     * are each refused. Member 40 is then refused as frozen. The final login proves secret2 still
     * works for 13800000002, so no refused attempt changed it.
     */
    @Test
    public void changePasswordShowsWhyItIsRefused() {
        logIn("13", "Bob");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertToast(change, R.id.star_login, change.getString(R.string.user_login_text_5));

        assertChangeRefused(change, "secret9", "secret8", change.getString(R.string.error_password));
        assertChangeRefused(change, "secret2", "short", change.getString(R.string.error_password));
        logIn("40", "Kai");
        change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertChangeRefused(change, "secret6", "secret8", "Account Freezing");
        assertTrue(logsIn("13800000002", "secret2"));
    }

    /**
     * Each assert...Refused helper fills the fields, taps, checks the toast and then checks the
     * screen did not finish, since a refused request must leave it open.
     */
    private static void assertRefused(UserLoginActivity login, String account, String password, String toast) {
        type(login, R.id.star_login_phone, account);
        type(login, R.id.star_login_password, password);
        assertToast(login, R.id.star_login, toast);
        assertFalse(login.isFinishing());
    }

    private static void assertRegisterRefused(UserRegisterActivity register, String account, String code, String toast) {
        type(register, R.id.star_phone, account);
        type(register, R.id.star_code, code);
        assertToast(register, R.id.star_register, toast);
        assertFalse(register.isFinishing());
    }

    private static void assertChangeRefused(ChangePasswordActivity change, String old, String now, String toast) {
        type(change, R.id.star_login_phone, old);
        type(change, R.id.star_login_password, now);
        assertToast(change, R.id.star_login, toast);
        assertFalse(change.isFinishing());
    }

    /** Taps the view and waits for the toast that answers it. */
    private static void assertToast(Activity activity, int id, String text) {
        // Clearing recorded toasts first keeps showedToast from matching a toast shown by an
        // earlier tap.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // An earlier answer (e.g. "code sent") may still be on its way: wait for this one.
        await(() -> ShadowToast.showedToast(text));
    }

    /** Asks for a code for that phone or address on the screen; returns the code the server sent. */
    private static String sendCode(Activity activity, String to) {
        type(activity, R.id.star_phone, to);
        activity.findViewById(R.id.star_for_code).performClick();
        // Waits until the server holds a code for this recipient, then returns it so the caller
        // can type it into the code field.
        await(() -> server.model.lastCode(to) != null);
        return server.model.lastCode(to);
    }

    /**
     * Always gives a six-digit code that differs from the one passed in: 000000, or 111111 when
     * the real code is 000000.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String freshMobile() {
        // Builds 137 followed by eight digits. For example, fresh 1234566 increments to 1234567
        // and gives 13701234567. The modulo keeps the suffix to eight digits however large fresh
        // grows.
        return String.format("137%08d", ++fresh % 100_000_000);
    }

    /** A new member registered by e-mail (no code needed); returns the address. */
    private static String newMember(String password) {
        String email = "m" + (++fresh) + "@example.com";
        // Registers straight through the server, not through a screen. Status "1" is required, and
        // inviteCode is sent empty.
        assertEquals("1", post("emailRegister.htm", "email", email, "password", password, "inviteCode", "").get("status").getAsString());
        return email;
    }

    /**
     * Counts as logged in only when checkLogin answers with status "1".
     */
    private static boolean logsIn(String account, String password) {
        return "1".equals(post("checkLogin.htm", "account", account, "password", password).get("status").getAsString());
    }
}
