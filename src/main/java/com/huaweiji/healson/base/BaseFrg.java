package com.huaweiji.healson.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kxyiyang.housekeeping.R;

public abstract class BaseFrg extends Fragment {

	private View rootView;

	public abstract int getViewLayoutId();

	public abstract void initView(View view);

	public abstract void fillData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getViewLayoutId(), container, false);
		initView(rootView);
		fillData();
		return rootView;
	}

	public void setFrgTitle(String title) {
		((TextView) rootView.findViewById(R.id.tv_frg_title)).setText(title);
	}

	public void showToast(String msg) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showToast(msg);
		}
	}

	public void showToast(int resId) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showToast(resId);
		}
	}

	public void showLoading() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showLoading();
		}
	}

	public void dismissLoading() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).dismissLoading();
		}
	}
}
