/*
 * Drives the upgrade prompt shown while logging in when the server offers version 1.1. The
 * prompt's message is the server's verDesc. Declining goes on to the main screen; accepting
 * downloads the apk into external storage behind a progress dialog, then goes on as well.
 * upgradeDialog polls because the version check answers asynchronously.
 */
package com.obrevan.housekeeping.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.obrevan.housekeeping.CmsTestBase;
import com.obrevan.housekeeping.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class VersionTest extends CmsTestBase {

    @Test
    public void newerVersionAsksThenGoesOnOrDownloads() throws Exception {
        server.data.version.version = "1.1";
        login("123456");
        AlertDialog ask = upgradeDialog();
        assertEquals(server.data.version.verDesc, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(MainActivity.class);

        // The download writes under the external storage directory, so storage is marked mounted
        // before the run that accepts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh login screen reaches loading without a password typed in this run, after the
        // first run's login.
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(LoadingActivity.class);
        upgradeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the progress dialog is shown before it is read as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so the AlertDialog shadow can report its message.
        assertEquals("正在下载最新的apk", shadowOf((AlertDialog) progress).getMessage().toString());
        next(MainActivity.class);
        byte[] apk = server.data.version.apk;
        File file = new File(Environment.getExternalStorageDirectory(), server.data.version.apkFile);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Max and progress both equal the apk's byte count, which shows the whole file was
        // counted, and the dialog is closed at the end.
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    private static AlertDialog upgradeDialog() throws Exception {
        waitFor("请升级", new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf turns a missing title into "null", so a dialog without a title
                // never matches instead of throwing.
                return dialog != null && dialog.isShowing() && "请升级".equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
