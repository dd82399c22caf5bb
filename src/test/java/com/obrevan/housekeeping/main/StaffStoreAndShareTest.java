package com.obrevan.housekeeping.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import com.google.gson.Gson;
import com.obrevan.housekeeping.db.staff.StaffServer;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.synevel.yanglao.housekeeping.WBShareActivity;
import cn.synevel.yanglao.housekeeping.wxapi.WXEntryActivity;

public class StaffStoreAndShareTest extends MainTestBase {
    private static final Gson GSON = new Gson();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A profile with every field T_staff_info keeps, and only those. */
    private static JzProviderStaffDto staff(int id, String name) {
        return GSON.fromJson("{id:" + id + ",spId:3,headPhotoURL:'/upload/" + id + "_h.png',seqNO:'JZ" + id
                + "',phoneNum:'1380013800" + id + "',name:'" + name + "',sex:1,postType:'02',birthday:'1985-03-12',"
                + "telphone:'010-6234567',height:'162',weight:'55',idCard:'11010519850312002" + id
                + "',nation:'03',literacy:'40',maritalStatus:'20'}", JzProviderStaffDto.class);
    }

    @Test
    public void staffStoreRoundTrip() {
        StaffServer store = StaffServer.getInstance(app);
        assertTrue(store.insert(staff(7, "李秀兰")) != -1);
        assertEquals(GSON.toJson(staff(7, "李秀兰")), GSON.toJson(store.get(7)));
        store.insertList(Arrays.asList(staff(8, "王芳"), staff(9, "张敏")));
        assertEquals(3, store.getAll().size());
        store.clear();
        assertTrue(store.getAll().isEmpty());
        assertNull(store.get(7));
    }

    @Test
    public void shareCallbacksAreDeclaredAndStart() throws Exception {
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(WXEntryActivity.class,
                WBShareActivity.class)) {
            assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).exported);
            assertTrue(Robolectric.buildActivity(type).setup().get().isFinishing());
        }
    }
}
