/*
 * Checks the server for a newer app build, asks the user to upgrade, downloads the package on a
 * worker thread, and starts installation only when the downloaded package has this app's name and
 * signatures. Results from the network callback, the download thread and the version lookup are
 * posted as message codes to one handler, which dismisses the loading indicator and then shows the
 * dialog, installs, or reports to the optional listener. checkVersion must run first: it sets the
 * package manager and the current version name, and the server reply it stores supplies the
 * description and download URL that later steps read.
 */
package com.obrevan.housekeeping.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.DownloadManager;
import com.huaweiji.healson.util.SDCardUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 版本检测
 *
 */
public class VersionScrutator {

    /**
     * Message codes for the handler; its switch picks the next step from these values.
     */
    public static final int ERROR_GET_VERSION = 0x000;
    public static final int ERROR_GET_UPDATEINFO = 0x001;
    public static final int SHOW_UPDATE_DIALOG = 0x002;
    public static final int NOT_SHOW_UPDATE_DIALOG = 0x003;
    public static final int ERROR_DOWNLOAD_APK = 0x004;
    public static final int SUCCESS_DOWNLOAD_APK = 0x005;
    public static final int SDCARD_NOT_EXIST = 0x006;


    /**
     * Host screen used for the loading indicator, dialogs, package lookups and starting the
     * installer.
     */
    private BaseActivity activity;

    private Loader<VersionBean> versionLoader;
    /**
     * Server reply from the last successful check; the dialog, download and install steps all read
     * it.
     */
    private VersionBean versionBean;
    /**
     * Installed version name, compared with the server's as plain strings: any difference, even a
     * lower server version, counts as an update. For example "1.2" against "1.3" shows the dialog,
     * while "1.3" against "1.3" does not.
     */
    private String version;
    private PackageManager pm;

    public VersionScrutator(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public VersionScrutator(BaseActivity activity, OnCheckVersionListener l) {
        super();
        this.activity = activity;
        mCheckVersionListener = l;
    }

    /**
     * A new loader is built on every call. A null reply is treated as up to date rather than as an
     * error, and a failed request reports an error through the listener.
     */
    public void checkVersion() {
        // 获取PackageManager对象
        pm = activity.getPackageManager();

        // 获取当前系统的版本
        version = getVersion();

        versionLoader = new Loader<VersionBean>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                Message msg = new Message();
                msg.what = ERROR_GET_UPDATEINFO;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(VersionBean bean) {
                super.onSuccess(bean);
                if (bean == null) {
                    mHandler.sendEmptyMessage(NOT_SHOW_UPDATE_DIALOG);
                } else {
                    versionBean = bean;
                    Message msg = new Message();
                    if (version.equals(bean.getVersion())) {// 如果是最新版本就不现实
                        msg.what = NOT_SHOW_UPDATE_DIALOG;
                    } else {
                        msg.what = SHOW_UPDATE_DIALOG;
                    }
                    mHandler.sendMessage(msg);
                }
                

            }


        };
        activity.showLoading("正在检查更新");
        // The reply is not saved to cache.
        LoadConfig config = LoadConfig.getInstance().setSaveCache(false);
        versionLoader.loadAssessByAsync("http://203.0.113.10:8090/cms-web/getappupdate?ostype=5", null, config);
    }

    /** 获取当前系统的版本 */
    private String getVersion() {
        // Stays null when the package lookup fails, after the version error message has been
        // posted.
        String versionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = ERROR_GET_VERSION;
            mHandler.sendMessage(msg);
        }
        return versionName;
    }

    /**
     * Created when this object is built, so it runs on that thread's looper; messages from the
     * download thread are handled there. The loading indicator is dismissed before any code is
     * handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            activity.dismissLoading();
            switch (msg.what) {

                case ERROR_GET_VERSION:

                    if (mCheckVersionListener != null) {
                        mCheckVersionListener.onError("获取应用程序的版本号失败");
                    }
                    break;
                case ERROR_GET_UPDATEINFO:
                    if (mCheckVersionListener != null) {
                        mCheckVersionListener.onError("获取服务器上的最新版本信息失败");
                    }
                    break;
                case SHOW_UPDATE_DIALOG:
                    showUpdateDialog();
                    break;
                case NOT_SHOW_UPDATE_DIALOG:
                    if (mCheckVersionListener != null) {
                        mCheckVersionListener.onChecked();
                    }
                    break;

                // A failed download is reported as a finished check, not as an error, so the
                // caller simply carries on.
                case ERROR_DOWNLOAD_APK:
                    if (mCheckVersionListener != null) {
                        mCheckVersionListener.onChecked();
                    }
                    break;
                case SUCCESS_DOWNLOAD_APK:
                    installApk();
                    break;
                case SDCARD_NOT_EXIST:
                    if (mCheckVersionListener != null) {
                        mCheckVersionListener.onError("获取SD卡信息失败");
                    }
                    break;
            }
        }
    };

    /**
     * 安装程序
     */
    private void installApk() {

        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        String name = DownloadManager.getFileName(versionBean.getUrl());
        // Looks for the file named after the update URL at the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // A package that fails the name and signature test is not installed; the listener is told
        // the check has finished instead.
        if (!isSignedAsThisApp(file)) {
            if (mCheckVersionListener != null) {
                mCheckVersionListener.onChecked();
            }
            return;
        }
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /** 校验安装包的包名与签名是否与当前应用一致 */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects an unreadable archive, one with no signatures, or one whose package name differs
        // from this app's, before any signatures are compared.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !activity.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, so the signers
            // must match in both number and order.
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 从服务器上下载最新版本
     */
    private final class DownloadApkTask implements Runnable {

        private ProgressDialog mPd;

        public DownloadApkTask(ProgressDialog mPd) {
            super();
            this.mPd = mPd;
        }

        @Override
        public void run() {
            // Runs off the main thread. Each branch posts one result code to the handler, and the
            // progress dialog is dismissed afterward, including after a caught exception.
            if (SDCardUtils.getExternalSdCardPath() != null) {
                try {
                    boolean result = DownloadManager.download(versionBean.getUrl(), mPd);
                    if (result) {
                        Message msg = new Message();
                        msg.what = SUCCESS_DOWNLOAD_APK;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = ERROR_DOWNLOAD_APK;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = ERROR_DOWNLOAD_APK;
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = SDCARD_NOT_EXIST;
                mHandler.sendMessage(msg);
            }
            mPd.dismiss();
        }
        
    }

    /**
     * 显示更新程序对话框
     */
    private void showUpdateDialog() {

        AlertDialog.Builder builer = new AlertDialog.Builder(activity);
        builer.setTitle("请升级");
        builer.setMessage(versionBean.getVerDesc());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builer.setCancelable(false);
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ProgressDialog mPd = new ProgressDialog(activity);
                mPd.setMessage("正在下载最新的apk");
                mPd.setCancelable(false);
                mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mPd.show();

                new Thread(new DownloadApkTask(mPd)).start();// 开启线程下载服务器最新的apk
            }
        });
        // 当点取消按钮时通知检查完成
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mCheckVersionListener != null) {
                    mCheckVersionListener.onChecked();
                }
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();

    }

    /**
     * Optional; every notification checks it for null, so a scrutator built without a listener
     * still shows the dialog and installs but reports nothing.
     */
    private OnCheckVersionListener mCheckVersionListener;

    /**
     * 版本检测结果回调，由VersionScrutator调用
     */
    public interface OnCheckVersionListener {

        /**
         * Called when the check ends without starting an install: up to date, cancelled, download
         * failed, or package rejected.
         */
        void onChecked();

        /**
         * Receives a readable message when the version, the server info or the SD card cannot be
         * read.
         */
        void onError(String error);
    }

}
