// Stand-in for the Umeng share SDK's ShareAction (not served by Maven Central): open() shows a plain
// dialog of the display list's platforms; choosing one shows what would be shared (the link given to
// withMedia) with 分享, reporting onStart and onResult for that platform (no platform app exists here to
// take the link), and 取消, reporting onCancel for it. Closing the panel without a choice reports nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener callback;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].name();
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirm(displayList[which]);
					}
				})
				.show();
	}

	private void confirm(final SHARE_MEDIA platform) {
		new AlertDialog.Builder(activity)
				.setTitle(platform.name())
				.setMessage(String.valueOf(web))
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onStart(platform);
							callback.onResult(platform);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onCancel(platform);
						}
					}
				})
				.show();
	}
}
