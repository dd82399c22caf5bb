/*
 * Exercises the personal-centre screens reached from the main screen's setting tab: changing the
 * password, and the settings screen's update check and log-out. Each test enters through open,
 * which logs in, switches to the setting tab, taps a row and takes the screen that row starts.
 * Both tests then log in again against the test server and check what must hold across that login:
 * the new password, or a renamed dictionary code stored locally. The preferences store held in sp
 * carries the auto_login flag, which each log-out must turn off.
 */
package com.obrevan.housekeeping.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;

import com.huaweiji.healson.data.SharedData;
import com.huaweiji.healson.db.dict.DictServer;
import com.huaweiji.healson.db.user.UserServer;
import com.kxyiyang.housekeeping.R;
import com.obrevan.housekeeping.CmsTestBase;
import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.main.MainActivity;
import com.obrevan.housekeeping.main.SettingActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import cms.CmsData;

public class PersonalCentreTest extends CmsTestBase {
    /**
     * Same store the app reads through SharedData; auto_login is read with default true, so a
     * false result proves the flag was written as false and not just missing.
     */
    private final SharedPreferences sp = SharedData.getShared(RuntimeEnvironment.getApplication());
    private MainActivity main;

    private <T extends Activity> T open(int row, Class<T> type) throws Exception {
        main = loginToMain();
        ((RadioButton) main.findViewById(R.id.btn_setting)).performClick();
        // The tab click only schedules the fragment transaction; flushing it makes the fragment's
        // rows exist before click looks up the row id.
        main.getSupportFragmentManager().executePendingTransactions();
        click(main, row);
        return next(type);
    }

    @Test
    public void changePasswordChecksThenReturnsToLogin() throws Exception {
        ModufgPwdActivity modify = open(R.id.rl_modify_pwd, ModufgPwdActivity.class);
        // Kept so the final assertion can prove that the second login built a new work tab rather
        // than reusing this one.
        Object work = main.getSupportFragmentManager().findFragmentByTag("WORK_TAG");
        // Each case is old password, new password, confirmation and expected toast. The first
        // fails on length because the old password has 5 characters, the second because the
        // confirmation has 12, the third on mismatch, and only the last succeeds, with a non-digit
        // character accepted.
        String[][] cases = { { "12345", "654321", "654321", "密码长度为6-11位" },
                { "123456", "654321", "123456789012", "密码长度为6-11位" },
                { "123456", "654321", "654322", "重复密码不匹配" },
                { "123456", "65&4321", "65&4321", "密码修改成功" } };
        // All three fields are retyped on every pass because the same screen stays open until the
        // successful case.
        for (String[] c : cases) {
            type(modify, R.id.et_oldpwd, c[0]);
            type(modify, R.id.et_newpwd, c[1]);
            type(modify, R.id.et_confirm, c[2]);
            click(modify, R.id.btn_sub_pwd);
            waitForToast(c[3]);
        }
        // A successful change starts the login screen and finishes both the modify screen and the
        // main screen.
        LoginActivity login = next(LoginActivity.class);
        assertTrue(modify.isFinishing());
        assertTrue(main.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main); // as Android does with a finished screen
        // After the change the user is logged out: auto login is off, the application's login DTO
        // is cleared and no current user row is left.
        assertFalse(sp.getBoolean("auto_login", true));
        assertNull(HousekeepingApplication.getLoginDto());
        assertNull(UserServer.getInstance(login).queryNowUser());
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        // The old password is refused with a toast, and no screen may be started.
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        type(login, R.id.et_pwd, "65&4321");
        click(login, R.id.btn_login);
        next(LoadingActivity.class);
        MainActivity again = next(MainActivity.class);
        // Five order rows on the new main screen show that data loads with the new password.
        waitForRows((ListView) again.findViewById(R.id.mlv_server_myorder), 5);
        assertNotSame(work, again.getSupportFragmentManager().findFragmentByTag("WORK_TAG")); // a new tab, not the closed screen's
    }

    @Test
    public void settingsCheckUpdateAndLogOut() throws Exception {
        SettingActivity setting = open(R.id.rl_setting, SettingActivity.class);
        // Checking for an update shows a progress dialog that must close once the version answer
        // arrives.
        click(setting, R.id.rl_update);
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        waitFor("version checked", new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // The latest dialog is still the progress dialog, so no other dialog, such as an upgrade
        // prompt, came after it, and no screen was started.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        click(setting, R.id.tv_exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示！", shadowOf(ask).getTitle().toString());
        // The server's first code is renamed before log-out, so the name can only reach the local
        // dictionary if the next login reloads the codes.
        CmsData.Code code = server.data.codes.get(0);
        code.codeName = "新名称";
        // The positive button confirms log-out, which finishes the settings screen and the main
        // screen and starts login.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(LoginActivity.class);
        assertFalse(sp.getBoolean("auto_login", true));
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        next(LoadingActivity.class);
        next(MainActivity.class);
        // Looks up the renamed code by its title and number in the local dictionary store.
        assertEquals("新名称", DictServer.getInstance(login).queryCodeName(code.title, code.codeNo));
    }
}
