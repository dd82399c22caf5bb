/*
 * Delivers a delayed list refresh to a PhotoCheckFrg held only through a weak reference, so a
 * pending message is dropped once the fragment is gone.
 */
package com.obrevan.housekeeping.photo;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DelayHandler extends Handler {
	private WeakReference<PhotoCheckFrg> reference;
	private int id;
	public static final int MSG_REFRESH_LIST=10;

	public DelayHandler(PhotoCheckFrg frg, int id) {
		reference=new WeakReference<>(frg);
		this.id = id;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PhotoCheckFrg frg = reference.get();
		if (frg != null) {
			// id is the fragment's offset, so offset 2000 reacts only to what 2010.
			if (msg.what == id + MSG_REFRESH_LIST) {
				frg.refreshList();
			}
		}
	}
}
