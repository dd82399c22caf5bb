/*
 * Sets up the shared ImageLoader once when the process starts and holds process-wide static state
 * for the screens to share. That state is the application context, the logged-in LoginDto, the
 * JzProviderStaffDto, and two String-keyed maps. One map passes oldie ids between screens and the
 * other records class names to refresh. Every accessor is static, so callers never need the
 * Application instance. clear() resets the login and both maps on logout but leaves the context
 * and the staff object set.
 */
package com.obrevan.housekeeping.app;

import android.app.Application;
import android.content.Context;

import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.login.bean.LoginDto;
import com.huaweiji.healson.load.CmsImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

public class HousekeepingApplication extends Application {
    /**
     * Stays null until onCreate assigns it, so getContext() returns null if called earlier.
     */
    private static Context context;

    private static LoginDto loginDto;

    //老人ID的Map，缓存老人ID用来传递
    private final static HashMap<String,Integer> oldieIdMap=new HashMap<>();

    //刷新用的缓存Map
    private final static HashMap<String,String> refrshMap=new HashMap<>();

    private static JzProviderStaffDto providerStaffDto;


    @Override
    public void onCreate() {
        super.onCreate();

        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes, and its files are named
        // by an MD5 hash of the image key. The weak memory cache lets the garbage collector drop
        // in-memory bitmaps. Only one size of each image is kept in memory. LIFO ordering loads
        // the most recently requested image first, which suits fast-scrolling lists. Downloads go
        // through CmsImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)

                .memoryCache(new WeakMemoryCache()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new CmsImageDownloader(getApplicationContext()))
                .build();
        // This must run before any screen asks ImageLoader to display an image, which is why it is
        // done in onCreate.
        ImageLoader.getInstance().init(config);

        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        HousekeepingApplication.context = context;
    }

    public static LoginDto getLoginDto(){
        return loginDto;
    }

    public static void setLoginDto(LoginDto login){
        loginDto = login;

    }

    /**
     * 缓存老人id直接放入Map
     * @param key
     * @param id
     */
    public static void putOldie(String key,Integer id){
        // Storing under an existing key replaces the earlier id, so two screens that use the same
        // key overwrite each other.
        oldieIdMap.put(key, id);
    }

    /**
     * 从缓存中返回老人id
     * @param key
     * @return
     */
    public static Integer getOldie(String key){
        // Returns null when nothing is stored under the key or the key has been removed.
        return oldieIdMap.get(key);
    }

    /**
     * 从缓存中移出老人id
     * @param key
     */
    public static void removeOldie(String key){
        oldieIdMap.remove(key);
    }

    /**
     * 添加刷新缓存
     * @param key
     * @param clzName
     */
    public static void putRefresh(String key,String clzName){
        refrshMap.put(key,clzName);
    }

    /**
     * 获取刷新缓存的类名
     * @param key
     * @return
     */
    public static String getRefresh(String key){
        return refrshMap.get(key);
    }

    /**
     * 移出刷新缓存
     * @param key
     */
    public static void removeRefresh(String key){
        refrshMap.remove(key);
    }

    /**
     * 用户退出后清除缓存
     */
    public static void clear(){
        loginDto=null;
        // Only the login and the two maps are reset, so providerStaffDto and context survive a
        // logout and must be overwritten separately.
        oldieIdMap.clear();
        refrshMap.clear();

    }


    public static JzProviderStaffDto getProviderStaffDto() {
        return providerStaffDto;
    }

    public static void setProviderStaffDto(JzProviderStaffDto providerStaff) {
        providerStaffDto = providerStaff;
    }

}
