/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, and then
 * types the code to move on. The get-code button checks the phone number and sends the request. On
 * success it keeps the code the server returns in mStrSMSCode and starts a three-minute countdown
 * that disables the button and clears the stored code when it ends. The next button compares the
 * typed code with the stored one on the device. If they match and the phone field still holds the
 * number the code was sent to, it passes both to ForgetPasswordConfirmActivity and finishes.
 */
package com.obrevan.housekeeping.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.load.StringRequest;
import com.huaweiji.healson.util.PatternUtil;
import com.kxyiyang.housekeeping.R;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText mEdtPhone;
    private EditText mEdtSMSCode;
    private Button mBtnNext;
    private Button mBtnGetCode;
    /**
     * The code is null until a response arrives and empty after the countdown expires.
     * TextUtils.isEmpty treats both as having no code.
     */
    private String mStrSMSCode;
    private String mStrPhone = "";
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setActivityTitle(R.string.forget_pwd_title);
        registerBackBtn();
        initView();
    }

    private void initView() {
        mEdtPhone = (EditText) findViewById(R.id.et_phone);
        mEdtSMSCode = (EditText) findViewById(R.id.et_smscode);
        mBtnNext = (Button) findViewById(R.id.tv_next);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);

        mBtnGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed number is stored in a field because the request URL uses it and the
                // next button compares against it.
                mStrPhone = mEdtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mStrPhone)) {
                    showToast(R.string.forget_pwd_input_phone);
                } else {
                    if (!PatternUtil.patternPhoneNumber(mStrPhone)) {
                        showToast(R.string.forget_pwd_input_right_phone);
                    } else {
                        loadSmsCode();
                    }
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed code is not trimmed, so stray spaces make it fail to match.
                String inputSMSCode = mEdtSMSCode.getText().toString();
                // 验证码只对获取它的手机号有效
                if (TextUtils.isEmpty(mStrSMSCode) || !mStrPhone.equals(mEdtPhone.getText().toString().trim())) {
                    showToast(R.string.forget_pwd_get_sms_code);
                } else {
                    if (TextUtils.isEmpty(inputSMSCode)) {
                        showToast(R.string.forget_pwd_sms_code_empty);
                    } else {
                        if (!inputSMSCode.equals(mStrSMSCode)) {
                            showToast(R.string.forget_pwd_sms_code_error);
                        } else {
                            // ForgetPasswordConfirmActivity reads these two extra keys.
                            Bundle bundle = new Bundle();
                            bundle.putString("phonenum", mStrPhone);
                            bundle.putString("smscode", inputSMSCode);
                            Intent intent = new Intent(ForgetPasswordActivity.this,
                                    ForgetPasswordConfirmActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing here means the back button on the next screen does not
                            // return to this one.
                            finish();
                        }
                    }
                }
            }
        });
    }

    private Loader<StringRequest> smsLoader;

    private void loadSmsCode() {
        // The loader is created once, but the URL is rebuilt on every call from the current
        // mStrPhone.
        if (smsLoader == null) {
            smsLoader = new Loader<StringRequest>() {
                @Override
                public void onSuccess(StringRequest bean) {
                    super.onSuccess(bean);
                    mStrSMSCode = bean.getResults();
                    dismissLoading();
                    Toast.makeText(getApplicationContext(), R.string.getsmscode_ok,
                            Toast.LENGTH_SHORT).show();
                    // The timer runs for 3*60*1000 = 180000 ms and ticks every 1000 ms, so the
                    // button counts down from about 180 seconds.
                    timer = new CountDownTimer(3 * 60 * 1000, 1000) {
                        @Override
                        public void onFinish() {
                            // Clearing the code when time runs out makes the next button ask for a
                            // new one.
                            mStrSMSCode = "";
                            mBtnGetCode.setClickable(true);
                            mBtnGetCode.setText(R.string.forget_pwd_sms_code_btn);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {

                            mBtnGetCode.setClickable(false);
                            mBtnGetCode.setText("倒计时" + millisUntilFinished / 1000 + "秒");
                            // A tick with less than a full second left restores the button early.
                            // For example, 800 ms left gives 800/1000 = 0; onFinish then repeats
                            // the restore.
                            if (millisUntilFinished / 1000 < 1) {
                                mBtnGetCode.setClickable(true);
                                mBtnGetCode.setText(R.string.forget_pwd_sms_code_btn);
                            }
                        }
                    };
                    timer.start();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    // A generic message is shown when the error text is empty, and the server's
                    // text is shown otherwise.
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(getApplicationContext(), R.string.getsmscode_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            };
        }
        // The number goes in the query string as entered; it has already passed the PatternUtil
        // check.
        String url = "http://203.0.113.10:8090/cms-web/getSMSCode?phonenum=" + mStrPhone;
        // The request does not read or write the cache, and the login check is off because nobody
        // is logged in at this point.
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(false)
                .setSaveCache(false);
        showLoading();
        smsLoader.loadAssessByAsync(url, null, config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops it from ticking and touching the button after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

}
