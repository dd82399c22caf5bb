/*
 * Second step of password recovery: reads the phone number and SMS code that
 * ForgetPasswordActivity put in the intent extras and validates the new password and its
 * confirmation. It then posts the phone number, new password and code to the retrieve-password
 * path taken from GloableValue. On success it shows a message and finishes; on failure it shows a
 * fixed error and stays open so the user can try again.
 */
package com.obrevan.housekeeping.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.data.GloableValue;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.kxyiyang.housekeeping.R;

public class ForgetPasswordConfirmActivity extends BaseActivity {

    private Button btn_submit;
    private EditText et_newpwd;
    private EditText et_confirmpwd;
    /**
     * Holds this activity for the Toast calls in onSubmit.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_confirm);
        setActivityTitle(R.string.forget_pwd2_title);
        registerBackBtn();

        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: empty phone, an empty field (the new
     * password is reported first), the length of the new password, the length of the confirmation,
     * then a mismatch.
     */
    public void onSubmit() {
        Intent intent = getIntent();
        // Expects the extras bundle that ForgetPasswordActivity attaches, with the phonenum key
        // set.
        String phonenum = intent.getExtras().getString("phonenum");
        // Both fields are trimmed, so leading and trailing spaces are not part of the password.
        String newpwd = et_newpwd.getText().toString().trim();
        String confirmpwd = et_confirmpwd.getText().toString().trim();
        if (phonenum.equals("")) {
            Toast.makeText(mContext, R.string.forget_pwd2_phone_empty, Toast.LENGTH_SHORT).show();
        } else {
            if (newpwd.equals("") || confirmpwd.equals("")) {
                if (newpwd.equals("")) {
                    Toast.makeText(mContext, R.string.forget_pwd2_new_pwd_empty, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(mContext, R.string.forget_pwd2_comfirm_pwd_empty,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // The allowed length is 6 to 11 characters inclusive, the same range as the login
                // form. For example, "abc12" (5 characters) is rejected and "abcdef" (6
                // characters) is accepted.
                if (newpwd.length() < 6 || newpwd.length() > 11) {
                    Toast.makeText(getApplicationContext(), R.string.upwd_len, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (confirmpwd.length() < 6 || confirmpwd.length() > 11) {
                        Toast.makeText(getApplicationContext(), R.string.upwd_len, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (!confirmpwd.equals(newpwd)) {
                            Toast.makeText(mContext, R.string.forget_pwd2_comfirm_pwd_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The SMS code is read straight from the extras; the previous screen
                            // has already checked it.
                            submit(phonenum, newpwd, intent.getExtras().getString("smscode"));
                        }
                    }
                }
            }
        }
    }

    private Loader<EmptyRequest> submitLoader;

    private void submit(String phonenum, String newpwd, String smscode) {
        // A new loader is built on every submit rather than reused.
        submitLoader = new Loader<EmptyRequest>() {
            @Override
            public void onSuccess(EmptyRequest bean) {
                super.onSuccess(bean);
                dismissLoading();
                showToast(R.string.forget_pwd2_update_pwd_success);
                finish();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                // The server's error text is not shown; the user always sees the same fixed
                // message.
                showToast(R.string.forget_pwd2_update_pwd_error);
            }

        };

        StringBuilder sb = new StringBuilder();
        // Only the new password is URL-encoded; the phone number and the code are appended as
        // received.
        sb.append("phonenum=").append(phonenum).append("&newpassword=").append(Uri.encode(newpwd))
                .append("&smscode=").append(smscode);
        String url = "http://203.0.113.10:8090/cms-web" + GloableValue.URL_RETRIEVE_PWD;
        LoadConfig config = LoadConfig.getInstance().setSaveCache(false);
        submitLoader.loadAssessByPostAsync(url, sb.toString(), null, config);
    }

}
