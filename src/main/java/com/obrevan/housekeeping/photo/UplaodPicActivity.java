/*
 * Base screen that hosts the photo-picking fragment and, on submit, uploads each picked photo that
 * has no id yet, one at a time, before handing off to the subclass. Each successful upload writes
 * the returned id and path into its Attach and starts the next one. After the last upload,
 * submitAllInfo decides whether the screen closes. Subclasses read the uploaded ids through
 * createAttachmentIds.
 */
package com.obrevan.housekeeping.photo;

import android.os.Bundle;
import android.view.View;

import com.huaweiji.healson.base.BaseActivity;
import com.hwdt.htoh.nurse.upload.AttachBean;
import com.hwdt.htoh.nurse.upload.UploadSingle;
import com.kxyiyang.housekeeping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带服务照片上传的界面，子类先setContentView再调用super.onCreate
 */
public abstract class UplaodPicActivity extends BaseActivity {

	private PhotoCheckFrg photoFrg;
	private List<Attach> uploadAttachs;
	private int uploadIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoFrg = new PhotoCheckFrg("服务照片", 1, false);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_photo, photoFrg).commit();
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		uploadAttachs = new ArrayList<Attach>();
		for (Attach attach : photoFrg.getPaths()) {
			// Id 0 marks a photo that has not been uploaded; photos that already have an id are
			// left as they are.
			if (attach.getId() == 0) {
				uploadAttachs.add(attach);
			}
		}
		uploadIndex = 0;
		if (uploadAttachs.size() > 0) {
			showLoading("正在上传图片");
		}
		// Called even when nothing needs uploading, so an empty list goes straight to
		// submitAllInfo without showing the loading dialog.
		uploadNext();
	}

	private void uploadNext() {
		if (uploadIndex >= uploadAttachs.size()) {
			dismissLoading();
			if (submitAllInfo()) {
				finish();
			}
			return;
		}
		final Attach attach = uploadAttachs.get(uploadIndex);
		new UploadSingle(new UploadSingle.UploadListener() {
			@Override
			public void onSucess(AttachBean bean) {
				attach.setId(bean.getId());
				attach.setPath(bean.getPath());
				uploadIndex++;
				uploadNext();
			}

			@Override
			public void onError(String error) {
				dismissLoading();
				showToast(error);
			}
		}, this).begin(attach.getPath());
	}

	/**
	 * 已上传照片的id，以逗号分隔，没有时为null
	 */
	protected String createAttachmentIds() {
		// Example: photos with ids 5, 0 and 9 give "5,9"; ids that are not positive are skipped.
		StringBuilder builder = new StringBuilder();
		for (Attach attach : photoFrg.getPaths()) {
			if (attach.getId() > 0) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(attach.getId());
			}
		}
		return builder.length() == 0 ? null : builder.toString();
	}

	/**
	 * 提交全部信息，返回true时关闭界面
	 */
	protected abstract boolean submitAllInfo();
}
