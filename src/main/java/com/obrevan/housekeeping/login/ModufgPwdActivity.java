/*
 * Lets the logged-in user change the password. The three fields are checked here first, and only
 * if they all pass is a form-encoded POST sent with the user id and both passwords. On success it
 * turns off auto-login, clears the application's stored state, opens the login screen and finishes
 * both the main activity and this one, so the user must sign in again with the new password. On
 * failure it hides the loading indicator and shows the server's error text.
 */
package com.obrevan.housekeeping.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.main.MainActivity;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.data.GloableValue;
import com.huaweiji.healson.data.SharedData;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.kxyiyang.housekeeping.R;

public class ModufgPwdActivity extends BaseActivity {
    

private EditText et_oldpwd;
private EditText et_newpwd;
private EditText et_confirm;
private Button mButton;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_pwd_new);
    setActivityTitle("修改密码");
    registerBackBtn();
    
     mButton = (Button) findViewById(R.id.btn_sub_pwd);
     
     et_newpwd = (EditText) findViewById(R.id.et_newpwd);
     et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
     et_confirm = (EditText) findViewById(R.id.et_confirm);
     mButton.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            btn_subClick();
            
        }

         });
        }
     public void btn_subClick(){
    String old = et_oldpwd.getText().toString().trim();
    String ne = et_newpwd.getText().toString().trim();
    String confirm = et_confirm.getText().toString().trim();
    // Each field is trimmed first, so surrounding spaces never count toward the 6 to 11 character
    // limit; for example "  abc123  " passes as length 6. Length is checked before the match test,
    // so a confirmation that is too short shows the length message, not the mismatch one.
    if(!(old.length()<6||old.length()>11||ne.length()<6||ne.length()>11||confirm.length()<6||confirm.length()>11)){
        if(!confirm.equals(ne)){//确认密码与新密码
            Toast.makeText(this, "重复密码不匹配", Toast.LENGTH_SHORT).show();
        }else{
            submit(old, ne);
            
        }
    }else{
        Toast.makeText(this, R.string.upwd_len, Toast.LENGTH_SHORT).show();
        
    }

     }
/**
 * Built on the first submit and reused by later taps, so every attempt shares the same callbacks.
 */
private Loader<EmptyRequest> submitLoader;

private void submit(String oldPwd,String newPwd) {

    if (submitLoader == null) {
        submitLoader = new Loader<EmptyRequest>() {
            @Override
            public void onSuccess(final EmptyRequest bean) {
                super.onSuccess(bean);
                Toast.makeText(ModufgPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ModufgPwdActivity.this,LoginActivity.class);
                SharedPreferences sp = SharedData.getShared(ModufgPwdActivity.this);
                SharedData.setAutoLogin(sp, false);
                HousekeepingApplication.clear();
                startActivity(intent);
                // Finishes the main screen through its static reference, so it is not left running
                // under the login screen.
                MainActivity.mainActivity.finish();
                close();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                showToast(error);
            }
        };
    }
    StringBuilder sb = new StringBuilder();
    // The passwords are URI-encoded so characters such as & or = cannot split the form body; the
    // user id comes from the current logged-in user.
    sb.append("uid=").append(getNowUser().getId()).append("&oldpassword=").append(Uri.encode(oldPwd)).append("&newpassword=").append(Uri.encode(newPwd));
    String url = "http://203.0.113.10:8090/cms-web/admin" + GloableValue.URL_UPDATE_PWD;
    // Caching is off, so each change goes to the server, and login checking is on for the request.
    LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
    submitLoader.loadAssessByPostAsync(url, sb.toString(), this, config);
}
}
