package com.huaweiji.healson.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kxyiyang.housekeeping.R;

public class ConfirmDialogFrg extends DialogFragment {

	private String title;
	private View contentView;
	private OnConfirmListener listener;

	public interface OnConfirmListener {
		void onConfirm(DialogFragment dialog);
	}

	public ConfirmDialogFrg() {
		setStyle(STYLE_NO_TITLE, 0);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_confirm, container, false);
		((TextView) view.findViewById(R.id.tv_dialog_confirm_title)).setText(title);
		((FrameLayout) view.findViewById(R.id.fl_dialog_confirm_content)).addView(contentView);
		view.findViewById(R.id.btn_dialog_confirm_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm(ConfirmDialogFrg.this);
			}
		});
		view.findViewById(R.id.btn_dialog_confirm_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
