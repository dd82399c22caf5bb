/*
 * Login screen and entry point for stored sessions. onCreate clears the current stored user. If a
 * name, a password and the auto-login flag are all saved, it forwards to LoadingActivity without
 * showing the form; otherwise it shows the form with the last name filled in. Submitting checks
 * the input and the network, hashes the password with the user name through SecurityUtil.md5, and
 * posts both to the login endpoint. A matching response is saved to the application, the
 * preferences, Constant and the user store before LoadingActivity takes over.
 */
package com.obrevan.housekeeping.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.bean.LoginDto;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.data.SharedData;
import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.db.user.UserServer;
import com.huaweiji.healson.load.Constant;
import com.huaweiji.healson.load.HttpOperation;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.SecurityUtil;
import com.kxyiyang.housekeeping.R;

import java.security.NoSuchAlgorithmException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit, pwdEdit;

    private SharedPreferences sp;
    private TextView forgetText;
    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = SharedData.getShared(getApplicationContext());
        userServer = UserServer.getInstance(this);
        // With the current user cleared, AutoLoginActivity.onCreate finds none and logs in again
        // with the saved credentials.
        userServer.clearNowUser();
        SharedData.setLoginLocal(sp, false);
        String name = sp.getString("login_name", null);
        String pwd = sp.getString("login_pwd", null);
        boolean isAuto = sp.getBoolean("auto_login", false);
        // backLoginPage sets auto_login to false, so a failed automatic login lands on this form
        // instead of looping back.
        if (name != null && pwd != null && isAuto) {
            Intent intent = new Intent(LoginActivity.this, LoadingActivity.class);
            startActivity(intent);
            finish();

        } else {
            initView();
        }
    }

    private void initView() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        // Only the name is filled in; the password field stays empty.
        String loginName = sp.getString("login_name", null);
        if (loginName != null) {
            nameEdit.setText(loginName);
        }
        forgetText = (TextView) findViewById(R.id.tv_forget_pwd);
        forgetText.setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_forget_pwd:
            forgetPwd();
            break;
        case R.id.btn_login:
            login();
            break;
        default:
            break;
        }
    }

    private void login() {
        // The name is not trimmed, so it is sent and later compared exactly as typed.
        String username = nameEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast("用户名不能为空");
        } else {
            String pwd = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                showToast("密码不能为空");
            } else {
                // The password must be 6 to 11 characters long before hashing; the length check
                // applies to the typed text, not the digest.
                if (pwd.length() > 11 || pwd.length() < 6) {
                    showToast("密码长度为6-11");
                } else {
                    if (!HttpOperation.isNetworkAvailable(getApplicationContext())) {
                        showToast("网络不可用");
                    } else {
                        try {
                            // pwd now holds the digest, and the digest is what gets posted.
                            pwd = SecurityUtil.md5(username, pwd);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            showToast("加密失败");
                            // Returning here means no loader runs, and showLoading has not been
                            // called yet, so there is no dialog to dismiss.
                            return;
                        }
                        initLoginLoader();
                        //url: /cms-web/loginHousekeepingMobile POST
                        //表单参数：String username,String password
                        String url = "http://203.0.113.10:8090/cms-web/loginHousekeepingMobile";
                        // The name is URL-encoded; the digest is appended as it is.
                        String parmas = "username=" + Uri.encode(username) + "&password=" + pwd;
                        // The login check is off because no session exists yet.
                        LoadConfig config = LoadConfig.getInstance().setCheckLogin(false);
                        showLoading();
                        loginLoader.loadAssessByPostAsync(url, parmas, this, config);
                    }
                }
            }
        }
    }

    private UserServer userServer;

    private Loader<LoginDto> loginLoader;

    private void initLoginLoader() {
        // Built on the first login attempt and reused for later taps.
        if (loginLoader == null) {
            loginLoader = new Loader<LoginDto>(this) {
                @Override
                public void onSuccess(LoginDto bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    UserCache user = bean.getUser();
                    // Compares against the field's text when the response arrives, not against the
                    // value that was sent.
                    String username = nameEdit.getText().toString();
                    // On a mismatch the user stays on the form and nothing is saved.
                    if (user == null || !user.getUsername().equals(username)) {
                        showToast("登录用户名不匹配");
                    } else {
                        HousekeepingApplication.setLoginDto(bean);
                        SharedData.setAutoLogin(sp, true);
                        SharedData.setLoginName(sp, user.getUsername());
                        // The saved password is the one from the response; AutoLoginActivity reads
                        // it on the next launch.
                        SharedData.setLoginPwd(sp, user.getPassword());
                        Constant.USERNAME = user.getUsername();
                        Constant.PASSWORD = user.getPassword();
                        userServer.insertNowUser(user);
                        startActivity(new Intent(LoginActivity.this, LoadingActivity.class));
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    // The server's error is shown and the form stays open for another try.
                    showToast(error);
                }
            };
        }
    }

    private void forgetPwd() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
        // The login screen is closed when the recovery flow opens.
        finish();
    }
}
