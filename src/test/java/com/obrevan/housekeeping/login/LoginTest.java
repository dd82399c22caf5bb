/*
 * Walks the login screens end to end against the test server. It covers app start, each input
 * check of the login form, the automatic start-up chain through LoadingActivity to MainActivity
 * with its failure path, and the forgotten-password flow. Each step acts on the activities and
 * then checks toasts, the next started activity, saved preferences, the local database and the
 * server's data. refused is the shared check that an input is turned down with a given toast and
 * starts nothing.
 */
package com.obrevan.housekeeping.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.huaweiji.healson.data.SharedData;
import com.huaweiji.healson.db.dict.DictServer;
import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.db.user.UserServer;
import com.huaweiji.healson.load.Constant;
import com.huaweiji.healson.util.SecurityUtil;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrevan.housekeeping.CmsTestBase;
import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import cms.CmsData;

public class LoginTest extends CmsTestBase {
    /**
     * A login with 123456 for staff01 saves exactly this value as the password.
     */
    private static final String HASH = "7a6eb05972b94970d0e7d1346d82b83b";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences LoginActivity reads, so values written here reach it.
     */
    private final SharedPreferences sp = SharedData.getShared(app);

    private static ShadowApplication started() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void refused(LoginActivity login, String pwd, String toast) throws Exception {
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_login);
        waitForToast(toast);
        // Nothing may start; this also requires that no earlier started activity is still waiting
        // unread.
        assertNull(started().peekNextStartedActivity());
    }

    @Test
    public void appStartShowsFormWithSavedName() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        assertTrue(app instanceof HousekeepingApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(app, HousekeepingApplication.getContext());
        // Only the name is saved, without auto-login, so the form stays open with the name filled
        // in and no activity starts.
        SharedData.setLoginName(sp, "staff01");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("staff01", text(login.getWindow().getDecorView(), R.id.et_name));
        assertNull(started().peekNextStartedActivity());
    }

    @Test
    public void loginRefusesBadInputThenSavesCredentials() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The name is still empty here, so the empty-name check comes before any password check.
        refused(login, "123456", "用户名不能为空");
        type(login, R.id.et_name, "staff01");
        refused(login, "", "密码不能为空");
        // Five and twelve characters are both refused; six passes this check below.
        refused(login, "12345", "密码长度为6-11");
        refused(login, "123456789012", "密码长度为6-11");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the login is refused; the saved network info is put back for the
        // next step.
        shadowOf(cm).setActiveNetworkInfo(null);
        refused(login, "123456", "网络不可用");
        shadowOf(cm).setActiveNetworkInfo(net);
        refused(login, "654321", "用户名或密码错误");
        // None of the refused attempts left a session on the server.
        assertTrue(server.sessions.isEmpty());

        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        next(LoadingActivity.class);
        // A successful login turns auto-login on and saves the name and the password as the HASH
        // value.
        assertTrue(sp.getBoolean("auto_login", false));
        assertEquals("staff01", sp.getString("login_name", null));
        assertEquals(HASH, sp.getString("login_pwd", null));
        UserCache user = UserServer.getInstance(app).queryNowUser();
        assertEquals(1, user.getId());
        assertEquals("staff01", user.getUsername());
        // The loader's global credentials are filled from this login.
        assertEquals("staff01", Constant.USERNAME);
        assertEquals(HASH, Constant.PASSWORD);
        assertTrue(login.isFinishing());
    }

    @Test
    public void startUpChainOpensMainOnceAndFailsBackToLogin() throws Exception {
        loginToMain();
        // MainActivity is started once; no second start waits in the queue.
        assertNull(started().peekNextStartedActivity());
        DictServer dict = DictServer.getInstance(app);
        assertEquals("保洁员", dict.queryCodeName("GWZC", "01"));
        assertEquals("李秀兰", HousekeepingApplication.getProviderStaffDto().getName());

        CmsData.Code code = server.data.codes.get(0);
        code.codeName = "新名称";
        final JzProviderStaffDto first = HousekeepingApplication.getProviderStaffDto();
        // The saved auto-login carries a new LoginActivity straight on to LoadingActivity and
        // MainActivity without a tap.
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(LoadingActivity.class);
        next(MainActivity.class);
        // The start-up chain fetches the staff profile again and replaces the object the
        // application holds.
        waitFor("staff profile again", new Callable<Boolean>() {
            public Boolean call() {
                return HousekeepingApplication.getProviderStaffDto() != first;
            }
        });
        assertNull(started().peekNextStartedActivity());
        // One server session for each of the two logins.
        assertEquals(2, server.sessions.size());
        // The local dictionary still gives the first start's name, not the name changed on the
        // server.
        assertEquals("保洁员", dict.queryCodeName(code.title, code.codeNo));

        // A changed server password makes the saved auto-login fail: the chain returns to
        // LoginActivity, shows the error toast, turns auto-login off and keeps the name.
        server.data.user(1).password = "0";
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(LoadingActivity.class);
        LoginActivity login = next(LoginActivity.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.getBoolean("auto_login", true));
        assertEquals("staff01", text(login.getWindow().getDecorView(), R.id.et_name));

        // auto-login with a saved name that holds a form character
        server.data.user(1).username = "staff+01";
        // The saved password is the hashed form, as the app stores it; in a form body an unescaped
        // '+' would read as a space.
        server.data.user(1).password = SecurityUtil.md5("staff+01", "123456");
        SharedData.setAutoLogin(sp, true);
        SharedData.setLoginName(sp, "staff+01");
        SharedData.setLoginPwd(sp, server.data.user(1).password);
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(LoadingActivity.class);
        // Reaching MainActivity shows the name with '+' was sent and matched.
        next(MainActivity.class);
    }

    @Test
    public void forgotPasswordResetsAfterCodeChecks() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        click(forget, R.id.btn_get_code);
        waitForToast("请输入手机号码");
        type(forget, R.id.et_phone, "1380013800");
        click(forget, R.id.btn_get_code);
        waitForToast("请输入正确的手机号码");
        click(forget, R.id.tv_next);
        // Next is refused before any code has been sent.
        waitForToast("请先获取验证码");
        type(forget, R.id.et_phone, "13800138001");
        click(forget, R.id.btn_get_code);
        waitForToast("验证码已发送");
        final Button codeBtn = (Button) forget.findViewById(R.id.btn_get_code);
        waitFor("countdown", new Callable<Boolean>() {
            public Boolean call() {
                // The button's label changes to the countdown after sending, so it is polled until
                // then.
                return codeBtn.getText().toString().startsWith("倒计时");
            }
        });
        click(forget, R.id.tv_next);
        waitForToast("请输入验证码");
        String code = server.data.user(1).smsCode;
        // A code with an extra digit is refused, and nothing starts.
        type(forget, R.id.et_smscode, code + "0");
        click(forget, R.id.tv_next);
        waitForToast("验证码错误");
        assertNull(started().peekNextStartedActivity());
        type(forget, R.id.et_smscode, code);
        // The sent code is tied to its number: switching numbers asks for a new code, and
        // switching back lets Next go on.
        type(forget, R.id.et_phone, "13800138002");
        click(forget, R.id.tv_next);
        waitForToast("请先获取验证码");
        type(forget, R.id.et_phone, "13800138001");
        click(forget, R.id.tv_next);

        ForgetPasswordConfirmActivity confirm = next(ForgetPasswordConfirmActivity.class);
        // Each row is the new password, the confirmation and the expected toast; the last row
        // passes the length check but its confirmation differs.
        String[][] cases = { { "", "", "请输入新密码" }, { "abcdef", "", "请再次输入新密码" },
                { "abcde", "abcde", "密码长度为6-11位" }, { "abc+def", "abcdeg", "两次输入的密码不一致" } };
        for (String[] c : cases) {
            type(confirm, R.id.et_newpwd, c[0]);
            type(confirm, R.id.et_confirmpwd, c[1]);
            click(confirm, R.id.btn_submit);
            waitForToast(c[2]);
        }
        // None of the refused attempts changed the server password.
        assertEquals(HASH, server.data.user(1).password);
        // The new-password field still holds abc+def from the last case, so only the confirmation
        // is retyped.
        type(confirm, R.id.et_confirmpwd, "abc+def");
        server.data.user(1).smsCode = "000000"; // a newer code was sent meanwhile
        click(confirm, R.id.btn_submit);
        // Submit checks the code again, so a code replaced on the server makes the reset fail.
        waitForToast("密码重置失败");
        server.data.user(1).smsCode = code;
        click(confirm, R.id.btn_submit);
        waitForToast("密码重置成功");
        assertTrue(confirm.isFinishing());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, "staff01");
        // The old password is now refused, and the new one with its '+' logs in through to
        // LoadingActivity.
        refused(login, "123456", "用户名或密码错误");
        login("abc+def");
    }
}
