/*
 * Background service that fetches the message list as soon as it is created and then every minute,
 * saving each non-null result into MsgDBServer. The loop is a self-reposting Runnable on a
 * Handler, and onDestroy removes it so no fetch is scheduled after the service stops.
 */
package com.huaweiji.healson.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.huaweiji.healson.db.msg.Msg;
import com.huaweiji.healson.db.msg.MsgDBServer;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;

import java.util.List;

/**
 * 消息服务: 启动后立即并每隔一分钟加载系统消息, 存入 MsgDBServer (通知观察者)
 */
public class MsgService extends Service {
	/**
	 * Delay in milliseconds: 60 * 1000 = 60000, one minute.
	 */
	private static final long INTERVAL = 60 * 1000;
	private final Handler handler = new Handler();
	private Loader<Msg> loader;

	private final Runnable loadTask = new Runnable() {
		@Override
		public void run() {
			loadData();
			// Reposting after each fetch starts keeps the cycle going; removeCallbacks in
			// onDestroy is what breaks it.
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		loader = new Loader<Msg>(this) {
			@Override
			public void onSuccess(List<Msg> beans) {
				super.onSuccess(beans);
				if (beans != null) {
					MsgDBServer.getInstance(getApplicationContext()).save(beans);
				}
			}
		};
		handler.post(loadTask);
	}

	private void loadData() {
		String url = "http://203.0.113.10:8090/cms-web/admin/msg/list";
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		loader.loadAssessByAsync(url, this, config);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(loadTask);
	}
}
