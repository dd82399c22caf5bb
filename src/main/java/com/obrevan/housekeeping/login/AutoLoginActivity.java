/*
 * Restores a session before the app continues, and other screens extend it to add their own
 * follow-up steps. onCreate reads the current user from the local user store and the shared
 * preferences. onResume either logs in again with the saved name and password or, if a user is
 * already stored, goes straight to the version check. A successful login stores the returned user
 * in the application, the preferences, the static Constant fields and the user store, then checks
 * the version. A passing check calls checkFinished; any failure clears the auto-login flag and
 * opens LoginActivity.
 */
package com.obrevan.housekeeping.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.bean.LoginDto;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.data.SharedData;
import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.db.user.UserServer;
import com.huaweiji.healson.load.Constant;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.kxyiyang.housekeeping.R;

public class AutoLoginActivity extends BaseActivity {

    /**
     * Protected so subclasses can read the preferences, the current user and the user store.
     */
    protected SharedPreferences sp;
    protected UserCache user;
    protected UserServer userServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userServer = UserServer.getInstance(this);
        // Null here means there is no stored session, and onResume uses that to choose between
        // logging in and checking the version.
        user = userServer.queryNowUser();
        sp = SharedData.getShared(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (user == null) {
            autoLogin();
        } else {
            checkVersion();
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // These are the same preference keys LoginActivity reads to decide whether to forward
        // here.
        String name = sp.getString("login_name", null);
        String pwd = sp.getString("login_pwd", null);
        // Both values must be saved. If either is missing, the user is sent back to the form.
        if (name != null && pwd != null) {
            login(name, pwd);
        } else {
            backLoginPage();
        }
    }

    private Loader<LoginDto> loginLoader;

    private void login(final String name, String pwd) {
        // The loader is built on the first call and reused after that.
        if (loginLoader == null) {
            loginLoader = new Loader<LoginDto>() {
                @Override
                public void onError(String error) {
                    super.onError(error);
                    showToast(error);
                    dismissLoading();
                    backLoginPage();
                }

                @Override
                public void onSuccess(LoginDto bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    // The user name in the response must equal the name that was sent. A null
                    // body, a missing user or a different name is treated like an error.
                    if (bean == null || bean.getUser() == null
                            || !name.equals(bean.getUser().getUsername())) {
                        showToast("登录用户不匹配");
                        backLoginPage();
                    } else {
                        saveNowUser(bean);
                        // Storing the user here means a later onResume goes straight to
                        // checkVersion.
                        user = bean.getUser();
                        checkVersion();// 登录成功后检测版本
                    }
                }
            };
        }
        String url = "http://203.0.113.10:8090/cms-web/loginHousekeepingMobile";
        // Both values are URL-encoded so that characters such as & or = cannot break the form
        // body.
        String params = "username=" + Uri.encode(name) + "&password=" + Uri.encode(pwd);
        LoadConfig config = LoadConfig.getInstance().setSaveCache(false);
        loginLoader.loadAssessByPostAsync(url, params, null, config);
    }

    private void saveNowUser(LoginDto bean) {
        HousekeepingApplication.setLoginDto(bean);
        UserCache user = bean.getUser();
        // Saving the flag and the credentials lets the next launch log in automatically.
        SharedData.setAutoLogin(sp, true);
        SharedData.setLoginName(sp, user.getUsername());
        SharedData.setLoginPwd(sp, user.getPassword());
        Constant.USERNAME = user.getUsername();
        Constant.PASSWORD = user.getPassword();
        userServer.insertNowUser(user);
    }

    private void checkVersion() {
        // onChecked continues to the checkFinished hook, and onError drops back to the login form.
        new VersionScrutator(this, new VersionScrutator.OnCheckVersionListener() {
            @Override
            public void onError(String msg) {
                showToast(msg);
                backLoginPage();
            }

            @Override
            public void onChecked() {
                checkFinished();
            }
        }).checkVersion();
    }
    
    /**
     * 检测版本完成后执行
     */
    protected void checkFinished(){
        
    }

    /**
     * Clearing the flag makes LoginActivity.onCreate show the form instead of forwarding straight
     * back to LoadingActivity, which would repeat the failing login.
     */
    protected void backLoginPage() {
        SharedData.setAutoLogin(sp, false);
        close();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Holds the time of the last back press, or 0 before any press, so the first press always
     * shows the hint.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two presses within 2000 ms exit the app. For example, a press at 10000 stores 10000;
            // a second press at 11500 (a gap of 1500) exits, while one at 12500 (a gap of 2500)
            // shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(R.string.loading_exit);
                exitTime = System.currentTimeMillis();
            } else {
                close();

                System.exit(0);
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }
}
