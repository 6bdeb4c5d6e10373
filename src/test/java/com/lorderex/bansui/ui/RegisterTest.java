/*
 * Drives the registration, forgotten-password and change-password screens under Robolectric
 * against the BackendServer held in SERVER, checking both what each screen shows and what the
 * server and preferences end up holding. Registration runs through stepThree, which builds each
 * screen from the Intent the previous one started, so the gender and interest picked earlier reach
 * step three as extras. The idle and tap helpers advance the main looper's clock so count-downs
 * run out and repeated clicks get through. The registered and post helpers create accounts by
 * calling the server over HTTP, so those tests start at the login screen.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.ui.forget.ChangePassWordActivity;
import com.lorderex.bansui.ui.forget.ForgetPassWordActivity;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.register.AgreeActivity;
import com.lorderex.bansui.ui.register.PrivacyUrlActivity;
import com.lorderex.bansui.ui.register.RegisterActivity;
import com.lorderex.bansui.ui.register.RegisterSexActivity;
import com.lorderex.bansui.ui.register.RegisterSexResultActivity;
import com.lorderex.bansui.ui.splash.SplashActivity;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;
import server.User;

public class RegisterTest extends AppTest {

    /** Steps 1 and 2 as the user takes them: gender, then interest; returns step 3. */
    private static Activity stepThree(int gender, int interest) {
        // Each later screen is built from the Intent that awaitStarted returns for the previous
        // one, so it receives the extras that screen put in it; building it from a bare Intent
        // would lose the choices.
        Activity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(first, gender);
        Activity second = Robolectric.buildActivity(RegisterSexActivity.class, awaitStarted(first, RegisterSexActivity.class)).setup().get();
        click(second, interest);
        return Robolectric.buildActivity(RegisterSexResultActivity.class, awaitStarted(second, RegisterSexResultActivity.class)).setup().get();
    }

    /**
     * Advances the main looper's clock by this many seconds and runs every task that falls due in
     * that time, such as count-down ticks.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks after a second has passed, so that no double-click guard swallows it. */
    private static void tap(Activity a, int id) {
        idle(1);
        click(a, id);
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Runs the launcher until it has cached the start config, as the app does before these screens. */
    private static void cacheConfig() {
        // setup() takes the splash screen through create, start and resume; the await then polls
        // until the android_start_config preference holds an object.
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> SPUtils.getInstance(RuntimeEnvironment.getApplication()).getObjectPreferences("android_start_config") != null);
    }

    @Test
    public void registersInThreeStepsAndLogsIn() {
        String phone = "13900000301";
        // The code is stored in upper case but typed in lower case (reg301) further down, and the
        // final check that invite.usedBy equals the new uid shows the match ignores case.
        BackendServer.InviteCode invite = new BackendServer.InviteCode();
        invite.code = "REG301";
        invite.endTime = "2999-12-31";
        SERVER.inviteCodes.put(invite.code, invite);

        // Women then man: the server later records gender 2 and likes 1, and this screen shows the
        // man-facing texts and the invite field.
        Activity a = stepThree(R.id.rb_women, R.id.rb_man);
        assertEquals(a.getString(R.string.regist_as_man_amox), text(a, R.id.tv_man));
        assertEquals(a.getString(R.string.regist_as_man_success), text(a, R.id.tv_sweet));
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_invite).getVisibility());
        // Nothing was cached before this screen: it fetched the config, and the agreement link opens its page.
        await(() -> SPUtils.getInstance(a).getObjectPreferences("android_start_config") != null);
        TextView agree = a.findViewById(R.id.tv_agree);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        awaitStarted(a, AgreeActivity.class);

        type(a, R.id.edit_phone, phone);
        click(a, R.id.tv_code);
        awaitToast("获取验证码成功");
        assertEquals(View.GONE, a.findViewById(R.id.tv_code).getVisibility());
        // One idle second after the toast the label reads 58S; the forgot-password screen, read
        // without this idle, shows 59S.
        idle(1);
        assertEquals("58S后再获取", text(a, R.id.count_tv));
        // Sixty more seconds is past the end of the count-down, so the code button shows again.
        idle(60);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_code).getVisibility());

        // verificationCode(phone, "0") reads the code the server issued under type 0, the type
        // registration uses; the reset screen reads type 1.
        type(a, R.id.edit_code, SERVER.verificationCode(phone, "0"));
        type(a, R.id.edit_password, "pass301");
        type(a, R.id.edit_invite, "reg301");
        click(a, R.id.rb_continute);
        awaitStarted(a, MainActivity.class);

        // The server's record shows that both choices travelled from steps one and two into the
        // reg request.
        User u = SERVER.userByPhone(phone);
        assertEquals(2, u.gender);
        assertEquals(1, u.likes);
        assertEquals(u.uid, invite.usedBy);
        // The stored login token must resolve to the same user, and SPUtils must return the plain
        // password while the raw preference holds something else (see assertStoredEncrypted).
        LoginBean login = (LoginBean) SPUtils.getInstance(a).getObjectPreferences("login");
        assertEquals(u, SERVER.userByToken(login.getToken()));
        assertEquals("pass301", SPUtils.getInstance(a).getValue("password", String.class));
        assertStoredEncrypted("pass301");
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheConfiguredPages() throws Exception {
        // The config is cached first so that the links use its urls, and it is then read back to
        // know which urls to expect.
        cacheConfig();
        StartConfigBean config = (StartConfigBean) SPUtils.getInstance(RuntimeEnvironment.getApplication()).getObjectPreferences("android_start_config");
        Activity a = stepThree(R.id.rb_man, R.id.rb_both);
        TextView agree = a.findViewById(R.id.tv_agree);
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        // links[0] is the agreement link and links[1] the privacy link; each onClick starts its
        // page screen, which is then built from that Intent.
        links[0].onClick(agree);
        page(Robolectric.buildActivity(AgreeActivity.class, awaitStarted(a, AgreeActivity.class)).setup().get(), "用户协议", config.getUrl_agreement(), "用户协议");
        links[1].onClick(agree);
        page(Robolectric.buildActivity(PrivacyUrlActivity.class, awaitStarted(a, PrivacyUrlActivity.class)).setup().get(), "隐私政策", config.getUrl_privacy_policy(), "隐私条款");
    }

    /** The page screen shows its title and loads the url, which the server serves as HTML. */
    private static void page(Activity page, String title, String url, String heading) throws IOException {
        assertEquals(title, text(page, R.id.header_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_vip)).getLastLoadedUrl());
        // try-with-resources closes the Response and its body even when an assertion fails.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.header("Content-Type").startsWith("text/html"));
            assertTrue(r.body().string().contains("<h1>" + heading + "</h1>"));
        }
    }

    @Test
    public void registerRefusesBadInputWrongOrStaleCodeAndATakenPhone() {
        String phone = "13900000302";
        Activity a = stepThree(R.id.rb_man, R.id.rb_women);
        // An empty phone is refused before any request, so the toast can be read at once without
        // awaitToast.
        click(a, R.id.tv_code);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_phone, "1390000");
        type(a, R.id.edit_password, "pass302");
        // tap rather than click, because tv_code was just clicked; a malformed phone also clears
        // the password field.
        tap(a, R.id.tv_code);
        assertEquals("手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.edit_password));

        // A registered phone gets no code, and the count-down stops.
        type(a, R.id.edit_phone, "13800000001");
        tap(a, R.id.tv_code);
        awaitToast("该手机号已注册");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_code).getVisibility());

        type(a, R.id.edit_phone, phone);
        tap(a, R.id.tv_code);
        awaitToast("获取验证码成功");
        type(a, R.id.edit_password, "pass302");
        // ll_agree toggles the age confirmation: this click turns it off, so continuing is refused
        // with the under-18 toast, and the next tap on it turns it back on.
        click(a, R.id.ll_agree);
        tap(a, R.id.rb_continute);
        assertEquals("未满18岁不能注册", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ll_agree);
        // Appending a 0 gives a code one digit too long, which can't match the issued one.
        type(a, R.id.edit_code, SERVER.verificationCode(phone, "0") + "0");
        tap(a, R.id.rb_continute);
        awaitToast("验证码错误");
        // Moves the stored code's issue time back by VCODE_TTL + 1, one unit past its lifetime, so
        // the correct code typed next is refused as expired.
        SERVER.vcodes.get(phone + "|0").issued -= BackendServer.VCODE_TTL + 1;
        type(a, R.id.edit_code, SERVER.verificationCode(phone, "0"));
        tap(a, R.id.rb_continute);
        awaitToast("验证码已过期，请重新获取");
        // After all these refusals no user exists for the phone and no screen was started.
        assertNull(SERVER.userByPhone(phone));
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, R.id.ib_back);
        assertTrue(a.isFinishing());
        idle(1); // lets ButterKnife's click guard, shared by every screen, open again
    }

    @Test
    public void leavingStepThreeBeforeTheCodeAnswerComesIsQuiet() {
        // Step three is built directly with the opt_gender and opt_interest extras instead of
        // going through steps one and two.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSexResultActivity.class)
                .putExtra("opt_gender", "1").putExtra("opt_interest", "2");
        ActivityController<RegisterSexResultActivity> c = Robolectric.buildActivity(RegisterSexResultActivity.class, intent).setup();
        type(c.get(), R.id.edit_phone, "13900000303");
        click(c.get(), R.id.tv_code);
        // The screen is destroyed while the code request is still pending; the test passes if the
        // answer still arrives as a toast without anything failing.
        c.pause().stop().destroy();
        awaitToast("获取验证码成功");
    }

    @Test
    public void inviteFieldFollowsTheConfigAndGender() {
        // The old mode is restored in finally so later tests see it even if cacheConfig fails; the
        // config cached while the mode was 3 stays cached.
        String mode = SERVER.inviteCodeMode;
        SERVER.inviteCodeMode = "3";
        try {
            cacheConfig();
        } finally {
            SERVER.inviteCodeMode = mode;
        }
        // Under this config a man looking for women gets no invite field, while a woman looking
        // for men gets it.
        assertEquals(View.GONE, stepThree(R.id.rb_man, R.id.rb_women).findViewById(R.id.edit_invite).getVisibility());
        assertEquals(View.VISIBLE, stepThree(R.id.rb_women, R.id.rb_man).findViewById(R.id.edit_invite).getVisibility());
    }

    /** Registers the phone with password 123456 through the backend replacement's send_vcode and reg. */
    private static void registered(String phone) throws IOException {
        // Sends a type 0 code request and then registers with that code, gender 1 and interest 2.
        post("?m=send_vcode", new FormBody.Builder().add("mobile", phone).add("type", "0"));
        post("?c=user&m=reg", new FormBody.Builder().add("mobile", phone).add("pwd", "123456").add("gender", "1")
                .add("interest", "2").add("vcode", SERVER.verificationCode(phone, "0")));
    }

    private static void post(String query, FormBody.Builder form) throws IOException {
        // The response is closed at once; only the change on the server matters.
        new OkHttpClient().newCall(new Request.Builder().url(SERVER.baseUrl() + query).post(form.build()).build()).execute().close();
    }

    @Test
    public void resetsAForgottenPasswordBySms() throws IOException {
        String phone = "13900000501";
        // The account is created over HTTP with password 123456, so the UI flow starts from the
        // login screen.
        registered(phone);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget);
        Activity a = Robolectric.buildActivity(ForgetPassWordActivity.class, awaitStarted(login, ForgetPassWordActivity.class)).setup().get();

        // rb_submit is pressed again and again, so each press goes through tap to get its second.
        tap(a, R.id.rb_submit);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_phone, phone);
        tap(a, R.id.rb_submit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.tv_code);
        awaitToast("获取验证码成功");
        // Read straight after the toast, the count-down still shows 59S.
        assertEquals("59S后再获取", text(a, R.id.count_tv));
        type(a, R.id.edit_password, "newpw501");
        // Reset codes are issued under type 1, so the type 0 code would not fit here.
        type(a, R.id.edit_code, SERVER.verificationCode(phone, "1") + "0");
        tap(a, R.id.rb_submit);
        awaitToast("验证码错误");

        type(a, R.id.edit_code, SERVER.verificationCode(phone, "1"));
        tap(a, R.id.rb_submit);
        awaitToast("提交成功");
        assertStoredEncrypted("newpw501");
        // The login screen is started with from_forget_password; rebuilt from that Intent, it
        // shows the phone and the new password already filled in.
        Intent next = awaitStarted(a, LoginActivity.class);
        assertTrue(next.getBooleanExtra("from_forget_password", false));
        assertTrue(a.isFinishing());

        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(phone, text(login, R.id.edit_phone));
        assertEquals("newpw501", text(login, R.id.edit_password));
        // The old password 123456 is now refused, and only the new one reaches the main screen.
        type(login, R.id.edit_password, "123456");
        click(login, R.id.bt_login);
        awaitToast("密码错误");
        type(login, R.id.edit_password, "newpw501");
        click(login, R.id.bt_login);
        awaitStarted(login, MainActivity.class);
    }

    @Test
    public void changesThePasswordFromSettingsAndLogsOut() throws IOException {
        String phone = "13900003301";
        registered(phone);
        signIn(phone);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the personal settings page, then taps rl_change on it with the guard's second.
        click(main, R.id.ll_person_set);
        tap(main, R.id.rl_change);
        Activity a = Robolectric.buildActivity(ChangePassWordActivity.class, awaitStarted(main, ChangePassWordActivity.class)).setup().get();

        tap(a, R.id.rb_submit);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        // Here edit_phone holds the old password, edit_code the new one and edit_password the
        // repeat, as the order of the toasts shows.
        type(a, R.id.edit_phone, "123456");
        tap(a, R.id.rb_submit);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_code, "newpw3301");
        tap(a, R.id.rb_submit);
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_password, "newpw33");
        tap(a, R.id.rb_submit);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // A repeat that doesn't match clears the repeat field.
        assertEquals("", text(a, R.id.edit_password));

        type(a, R.id.edit_phone, "654321");
        type(a, R.id.edit_password, "newpw3301");
        tap(a, R.id.rb_submit);
        awaitToast("原密码错误");
        // A wrong old password leaves the server's password at 123456.
        assertEquals("123456", SERVER.userByPhone(phone).password);

        type(a, R.id.edit_phone, "123456");
        tap(a, R.id.rb_submit);
        awaitToast("密码更改成功");
        // On success the login screen is started and this one finishes, with the new password
        // saved on the server and in the preferences.
        awaitStarted(a, LoginActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("newpw3301", SERVER.userByPhone(phone).password);
        assertEquals("newpw3301", SPUtils.getInstance(a).getValue("password", String.class));
        assertStoredEncrypted("newpw3301");
    }

    /** The saved password is in the preferences only encrypted. */
    private static void assertStoredEncrypted(String password) {
        // Reads the raw string from the preferences file Constants.PREFERENCE_NAME in private
        // mode, bypassing SPUtils; it must be non-empty and must not contain the plain password.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_NAME, 0).getString("password", "");
        assertFalse(stored.isEmpty() || stored.contains(password));
    }
}
