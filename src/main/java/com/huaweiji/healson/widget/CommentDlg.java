/*
 * Title-less dialog holding a comment field and an anonymous checkbox; callers set the two
 * buttons' text and handlers, then read the message and the flag.
 */
package com.huaweiji.healson.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.kxyiyang.housekeeping.R;

public class CommentDlg extends Dialog {

	private EditText commentEdit;
	private CheckBox anonymousCheck;

	public interface OnCommBtnClickListener {
		void onClick(CommentDlg dlg);
	}

	public CommentDlg(Context context) {
		super(context);
		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comment);
		commentEdit = (EditText) findViewById(R.id.et_dialog_comment);
		anonymousCheck = (CheckBox) findViewById(R.id.cb_dialog_comment_anonymous);
	}

	public void setOkButton(int textRes, OnCommBtnClickListener listener) {
		setButton(R.id.btn_dialog_comment_ok, textRes, listener);
	}

	public void setCancelButton(int textRes, OnCommBtnClickListener listener) {
		setButton(R.id.btn_dialog_comment_cancel, textRes, listener);
	}

	private void setButton(int id, int textRes, final OnCommBtnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(textRes);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here; the listener decides whether to close it.
				listener.onClick(CommentDlg.this);
			}
		});
	}

	public String getMessage() {
		return commentEdit.getText().toString();
	}

	public int getanonymousCheck() {
		// 1 when checked, otherwise 0, the same int form as the isAnonymous value
		// SubmitCommentLoader sends.
		return anonymousCheck.isChecked() ? 1 : 0;
	}
}
