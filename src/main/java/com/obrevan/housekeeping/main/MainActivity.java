package com.obrevan.housekeeping.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obrevan.housekeeping.myorder.MyOrderFrg;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.db.msg.Msg;
import com.huaweiji.healson.db.msg.MsgDBServer;
import com.huaweiji.healson.db.msg.MsgObserver;
import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.db.user.UserServer;
import com.huaweiji.healson.service.MsgService;
import com.kxyiyang.housekeeping.R;

import java.util.List;

public class MainActivity extends BaseActivity implements MsgObserver {
	private static final String TAG_WORK = "WORK_TAG";
	private static final String TAG_HINT = "HINT_TAG";
	private static final String TAG_NURSE = "NURSE_TAG";
	private static final String TAG_SETTING = "SETTING_TAG";
	private RadioGroup mGroup;
	private RadioGroupListener listener;
	private Intent msgService;
	private long exitTime = 0; // 退出程序记录时间用
	private UserCache user;
	private MsgDBServer msgDBServer;
	public static Activity mainActivity;
	private ImageView hitMsgImage;
	private MyOrderFrg myOrderFrg; // 我的工作frg
	private MyPerformanceFrg myPerformanceFrg; //我的业绩frg
	private HousekeepingCircleFrg housekeepingCircleFrg;  
	private SettingFrg settingFrg; // 设置frg
	private Fragment showFrg; // 当前显示的Fragment
	private FragmentTransaction tran;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivity = this;
		UserServer userServer = UserServer.getInstance(this);
		user = userServer.queryNowUser();
		msgDBServer = MsgDBServer.getInstance(getApplicationContext());
		hitMsgImage = (ImageView) findViewById(R.id.iv_hint_red3);
		init();
		msgService = new Intent(this, MsgService.class); // 启动消息服务
		startService(msgService);
	}

	private void init() {
		mGroup = (RadioGroup) findViewById(R.id.lay_bottom);
		int size = getResources().getDimensionPixelOffset(R.dimen.main_bottom_raidio_size);
		setRadioCompound(size, (RadioButton) findViewById(R.id.btn_work));
		setRadioCompound(size, (RadioButton) findViewById(R.id.btn_hint));
		setRadioCompound(size, (RadioButton) findViewById(R.id.btn_nurse));
		setRadioCompound(size, (RadioButton) findViewById(R.id.btn_setting));
		listener = new RadioGroupListener();
		mGroup.setOnCheckedChangeListener(listener);
		myOrderFrg = MyOrderFrg.newInstance(); // 默认是我的工作界面
		myPerformanceFrg = new MyPerformanceFrg();
		housekeepingCircleFrg = HousekeepingCircleFrg.newInstance();    //护家圈界面
		settingFrg = new SettingFrg();
		showFrg = myOrderFrg;
		tran = getSupportFragmentManager().beginTransaction();
		tran.add(R.id.rl_content, myOrderFrg, TAG_WORK).commit();
	}

	class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.btn_work:
					myOrderFrg.loadRefrshDatas();
					myOrderFrg.loadData();
					switchContent(showFrg, myOrderFrg, TAG_WORK);
					break;
				case R.id.btn_hint:
					if (myPerformanceFrg.isAdded()) myPerformanceFrg.loadData();
					switchContent(showFrg, myPerformanceFrg, TAG_HINT);
					break;
				case R.id.btn_nurse:
					switchContent(showFrg, housekeepingCircleFrg, TAG_NURSE);
					break;
				case R.id.btn_setting:
					switchContent(showFrg, settingFrg, TAG_SETTING);
					break;
			}
		}

		public void switchContent(Fragment from, Fragment to, String tag) {
			if (showFrg != to) {
				showFrg = to;
				tran = getSupportFragmentManager().beginTransaction();
				if (!to.isAdded()) { // 先判断是否被add过
					tran.hide(from).add(R.id.rl_content, to, tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					tran.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				}
			}
		}
	}

	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	            if (System.currentTimeMillis() - exitTime > 2000){
	                showToast(R.string.healson_exit);
	                exitTime = System.currentTimeMillis(); 	
	            }else{
	            	if (msgService != null) {    //退出消息服务  
						stopService(msgService);
						msgService = null;
					}
	            	close();
	                System.exit(0);
	            }
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	/**
	 * 设置RadioGroup的CompoundDtawable尺寸
	 * 
	 * @param size
	 * @param radioButton
	 */
	private void setRadioCompound(int size, RadioButton radioButton) {
		Drawable[] drawables = radioButton.getCompoundDrawables();
		drawables[1].setBounds(0, 0, size, size);
		radioButton.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (msgDBServer != null)
			msgDBServer.registerObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (msgDBServer != null)
			msgDBServer.unregisterObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (msgService != null) {    //退出消息服务
			stopService(msgService);
			msgService = null;
		}

	}

	@Override
	public void update(List<Msg> msgs) {
		for (Msg msg : msgs) {
			if (msg.getToUID() == user.getId() && msg.getStatus() == 0) {
				hitMsgImage.setVisibility(View.VISIBLE);
				return;
			}
		}
		hitMsgImage.setVisibility(View.GONE);
	}
}
