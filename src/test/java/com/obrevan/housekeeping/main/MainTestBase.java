package com.obrevan.housekeeping.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obrevan.housekeeping.CmsTestBase;

import org.robolectric.shadows.ShadowInstrumentation;

/** Steps through the main screen's tabs and lists. */
abstract class MainTestBase extends CmsTestBase {

    /** Taps a bottom tab and returns its fragment once it shows. */
    static Fragment tab(final MainActivity main, int button, final String tag) throws Exception {
        click(main, button);
        waitFor(tag, () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && !f.isHidden() && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** As Android does when a screen on top of the main screen closes. */
    static void resume(MainActivity main) {
        Instrumentation inst = ShadowInstrumentation.getInstrumentation();
        inst.callActivityOnPause(main);
        inst.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
