/*
 * Each test starts with static app state cleared and a new local server whose address goes into
 * cms.server. Helpers then drive activities and lists step by step. Every waiting helper,
 * including next, waitForToast and waitForRows, is built on waitFor's polling loop. The list
 * helpers translate between the app's own row indexes and ListView positions that include header
 * and footer views.
 */
package com.obrevan.housekeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huaweiji.healson.db.DBHelper;
import com.huaweiji.healson.db.cache.UrlCacheServer;
import com.huaweiji.healson.db.dict.DictServer;
import com.huaweiji.healson.db.msg.MsgDBServer;
import com.huaweiji.healson.db.user.UserServer;
import com.huaweiji.healson.load.Constant;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.db.staff.StaffServer;
import com.obrevan.housekeeping.login.LoadingActivity;
import com.obrevan.housekeeping.login.LoginActivity;
import com.obrevan.housekeeping.main.HousekeepingCircleFrg;
import com.obrevan.housekeeping.main.MainActivity;
import com.obrevan.housekeeping.myorder.MyOrderFrg;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cms.CmsWebServer;

/**
 * Starts a fresh cms-web stand-in for each test and points the app at it (cms.server). The app's
 * process-wide singletons outlive a test in Robolectric's class loader, so they are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CmsTestBase {
    /**
     * Tests read and change this server's data and sessions directly.
     */
    protected CmsWebServer server;

    @Before
    public void startServer() throws Exception {
        // Only static fields that are non-final and hold objects are set to null; primitive and
        // final statics keep their values.
        for (Class<?> type : new Class<?>[] { MyOrderFrg.class, HousekeepingCircleFrg.class, MainActivity.class,
                StaffServer.class, DBHelper.class, UserServer.class, DictServer.class, UrlCacheServer.class,
                MsgDBServer.class, Constant.class }) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // An open database helper is closed before its field is dropped, so the next
                    // test opens its database afresh.
                    if (field.get(null) instanceof SQLiteOpenHelper) {
                        ((SQLiteOpenHelper) field.get(null)).close();
                    }
                    field.set(null, null);
                }
            }
        }
        HousekeepingApplication.clear();
        HousekeepingApplication.setProviderStaffDto(null);
        // Started on port 0, and port() supplies the port the property is built from.
        server = CmsWebServer.start(0);
        // Set after the reset and before the test body, so requests made during the test resolve
        // to this server.
        System.setProperty("cms.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // ImageLoader is a process-wide singleton too; destroying it means the next test's
        // application sets it up again.
        ImageLoader.getInstance().destroy();
    }

    /** Runs the main looper until the condition holds: background requests post their callbacks there. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s with 10 ms between polls; the condition is checked right after each
        // idle, so callbacks posted by then have already run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the next activity the app starts, checks its class and creates it as Android would. */
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        // Only peeks while waiting; the intent is taken afterwards, so each call consumes one
        // started activity and the next call sees the one after it.
        waitFor(type.getSimpleName() + " started", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent so extras reach the new activity; setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the latest toast says the given text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, and this returns at once if it already has
                // this text, even when left from an earlier step.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static BaseAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Lists with header or footer views wrap the app's adapter; the wrapped one supplies the
        // app's rows and count.
        return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    protected static View row(ListView lv, int i) {
        // Builds a fresh row view each time instead of reusing one.
        return rows(lv).getView(i, null, lv);
    }

    protected static void waitForRows(final ListView lv, final int count) throws Exception {
        waitFor(count + " rows", () -> rows(lv).getCount() == count);
    }

    protected static void tapRow(ListView lv, int i) {
        // ListView positions count header views first, so row i of the app's adapter sits after
        // them.
        int pos = lv.getHeaderViewsCount() + i;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    protected static void loadMore(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // The footer is the last item of the list's adapter, and its tv_mlistview_footer view is
        // clicked as a user would.
        a.getView(a.getCount() - 1, null, lv).findViewById(R.id.tv_mlistview_footer).performClick();
    }

    /** Logs in from the launcher with the given password and follows the start-up chain. */
    protected static LoadingActivity login(String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, "staff01");
        type(login, R.id.et_pwd, password);
        click(login, R.id.btn_login);
        return next(LoadingActivity.class);
    }

    /** The seed user's way from the launcher to the main screen. */
    protected static MainActivity loginToMain() throws Exception {
        // login waits for LoadingActivity, so a refused password ends this by timing out.
        login("123456");
        return next(MainActivity.class);
    }
}
