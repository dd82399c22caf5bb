/*
 * Splash screen built on AutoLoginActivity: after the inherited login and version check, it loads
 * the code dictionary, then the current staff member's details, then opens MainActivity. Each step
 * starts from the previous step's success callback, so the order is fixed. Any error shows its
 * message and returns to the login form through backLoginPage.
 */
package com.obrevan.housekeeping.login;

import android.content.Intent;
import android.os.Bundle;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.main.MainActivity;
import com.huaweiji.healson.data.GloableValue;
import com.huaweiji.healson.db.dict.DictServer;
import com.huaweiji.healson.db.dict.Dictionary;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.kxyiyang.housekeeping.R;

import java.util.List;

public class LoadingActivity extends AutoLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
    }

    /**
     * AutoLoginActivity calls this once the version check passes, and the loading chain starts
     * here.
     */
    @Override
    protected void checkFinished() {
        super.checkFinished();
        // 字典表
        loadCodeDictionary();
    }

    private Loader<Dictionary> codeLoader;

    private void loadCodeDictionary() {
        // A new loader is created on each call.
        codeLoader = new Loader<Dictionary>(this) {
            @Override
            public void onSuccess(List<Dictionary> beans) {
                super.onSuccess(beans);
                DictServer dictServer = DictServer.getInstance(LoadingActivity.this);
                // The stored entries are deleted before the downloaded list is inserted, so the
                // new list replaces them.
                dictServer.delete(null, null);
                dictServer.insert(beans);
                loadstaff();
            }
            @Override
            public void onError(String error) {
                super.onError(error);
                showToast(error);
                backLoginPage();
            }

            @Override
            public void onCacheSuccess(List<Dictionary> beans) {
                super.onCacheSuccess(beans);
                loadstaff();
            }
        };

        String url = "http://203.0.113.10:8090/cms-web/admin" + GloableValue.URL_CODEDIC_LIST_ALL;
        // Unlike the other requests, this one allows a cached result with a set cache time. The
        // login check is on because a session exists by now.
        LoadConfig config = LoadConfig.getInstance().setCacheResult(true).setCheckLogin(true)
                .setCacheTime(10800L);
        codeLoader.loadAssessByAsync(url, this, config);
    }
    
   

    public void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps the splash screen off the back stack.
        finish();
    }

    private Loader<JzProviderStaffDto> staffloader;
    
    private void loadstaff(){
        // The loader is built once and reused.
        if (staffloader == null) {
            staffloader = new Loader<JzProviderStaffDto>(this) {
                @Override
                public void onSuccess(JzProviderStaffDto bean) {
                    super.onSuccess(bean);
                    processData(bean);
                    goMain();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showToast(error);
                    backLoginPage();
                }
            };
        }
        // The user id comes from the login data stored in HousekeepingApplication, which is set by
        // saveNowUser or by LoginActivity.
        String url="http://203.0.113.10:8090/cms-web/admin/housekeeping/staff/detail?uid="
                +HousekeepingApplication.getLoginDto().getUser().getId();
        // Caching is off, so the staff details are fetched again on every launch.
        LoadConfig config=LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        staffloader.loadAssessByAsync(url, this, config);
    }
    
    private void processData(JzProviderStaffDto bean) {
        // The staff details are kept for the whole application so that later screens can read
        // them.
        HousekeepingApplication.setProviderStaffDto(bean);
    }
}
