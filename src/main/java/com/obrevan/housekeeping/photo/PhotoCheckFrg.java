/*
 * Shows a titled horizontal strip of Attach photos through HPhotoImgAdatper, in edit or show-only
 * mode. In edit mode, tapping the add tile opens PhotosActivity to pick local photos. Tapping a
 * photo opens ShowPhotoActivity, which can send back deletions. Both results rewrite paths, and a
 * DelayHandler message refreshes the adapter 500 ms later. The host reads the list through
 * getPaths and can seed it with addPaths.
 */
package com.obrevan.housekeeping.photo;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huaweiji.healson.base.BaseFrg;
import com.huaweiji.healson.view.HorizontalListView;
import com.kxyiyang.housekeeping.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoCheckFrg extends BaseFrg {
	private static final int REQUEST_CHECK_PHOTO = 102;
	private static final int REQUEST_SHOW_PHOTO = 103;
	private HorizontalListView hListView;
	private TextView titleText;
	private HPhotoImgAdatper adatper;
	private String title;
	private ArrayList<Attach> paths;
	private boolean isShow;
	private int msgWhatOffset;
	private DelayHandler handler;
	private final int requestCheckPhoto;
	private final int requestShowPhoto;
	/** 系统重建界面时使用, 宿主界面会换上新建的实例 */
	public PhotoCheckFrg() {
		this(null, 0, false);
	}
	public PhotoCheckFrg(String title,int id,boolean isShow) {
		this.title = title;
		this.isShow=isShow;
		// The id is scaled into an offset so several instances in one host use distinct request
		// and message codes; id 2 gives 2102, 2103 and refresh code 2010.
		this.msgWhatOffset=id*1000;
		this.requestCheckPhoto=msgWhatOffset+REQUEST_CHECK_PHOTO;
		this.requestShowPhoto=msgWhatOffset+REQUEST_SHOW_PHOTO;
		handler = new DelayHandler(this,msgWhatOffset);
		paths = new ArrayList<>();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_mdc_photo_check;
	}

	@Override
	public void initView(View view) {
		titleText = (TextView) view.findViewById(R.id.tv_name);
		hListView = (HorizontalListView) view.findViewById(R.id.hlv_record);

	}

	@Override
	public void fillData() {
		titleText.setText(title);
		adatper = new HPhotoImgAdatper(isShow,paths);
		hListView.setAdapter(adatper);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode position 0 is the add tile, so photo indexes are shifted back by
				// one.
				if (!isShow) {
					if (position == 0) {
						showAllPics();
					} else {
						showPhoto(position - 1);
					}
				}else {
					showPhoto(position);
				}
			}
		});
	}

	private void showAllPics() {
		// Ten photos is the cap, counting online and local entries together.
		if (paths.size()<10) {
		Intent intent = new Intent(getActivity(), PhotosActivity.class);
		ArrayList<String> localPaths = new ArrayList<>();
		for (Attach attach : paths) {
			if (attach.getId() == 0) {
				localPaths.add(attach.getPath());
			}
		}
		// Local picks (id 0) are preselected and the result replaces them, so they count as free
		// slots: 3 online plus 2 local gives max 10-5+2 = 7.
		intent.putExtra("max", 10-paths.size()+localPaths.size());
		intent.putStringArrayListExtra("checked_paths",
				localPaths);
		startActivityForResult(intent, requestCheckPhoto);
	}else {
		showToast("最多选择10张照片");
	}
	}

	public void showPhoto(int position) {
		Intent intentShowPhotos = new Intent(getActivity(),
				ShowPhotoActivity.class);
		intentShowPhotos.putParcelableArrayListExtra(
				"photo_attachs", paths);
		intentShowPhotos.putExtra("position", position);
		startActivityForResult(intentShowPhotos,requestShowPhoto);
	}
	/**
	 * 刷新列表(延迟执行)
	 */
	public void refreshList() {
		adatper.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCheckPhoto) {
			if (resultCode == getActivity().RESULT_OK) {
				List<String> checkedPhotos = data
						.getStringArrayListExtra("checked_urls");
				// Every local entry is dropped and replaced by the picker's full selection. Online
				// entries keep their place ahead of the new ones.
				List<Attach> localAttachs=new ArrayList<>();
				for (Attach attach : paths) {
					if (attach.getId()==0) {
						localAttachs.add(attach);
					}
				}
				paths.removeAll(localAttachs);
				for (String path : checkedPhotos) {
					Attach attach=new Attach();
					attach.setId(0);
					attach.setPath(path);
					paths.add(attach);
				}
				Message msg = Message.obtain();
				msg.what = msgWhatOffset + DelayHandler.MSG_REFRESH_LIST;
				handler.sendMessageDelayed(msg, 500);
			}
		}
		if (requestCode == requestShowPhoto) {
			// 从大图浏览界面返回
			if (resultCode == getActivity().RESULT_OK) {
				List<Attach> delPaths = data
						.getParcelableArrayListExtra("del_attachs");
				List<Attach> delTempList=new ArrayList<>();
				for (Attach delPath : delPaths) {
					for (Attach path : paths) {
						// Matching is by path, so every entry whose path was deleted is removed,
						// duplicates included.
						if (delPath.getPath().equals(path.getPath())) {
							delTempList.add(path);
						}
					}
				}
				paths.removeAll(delTempList);
				Message msg = Message.obtain();
				msg.what = msgWhatOffset + DelayHandler.MSG_REFRESH_LIST;
				handler.sendMessageDelayed(msg, 500);
			
			}
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see the fragment's current state and
	 * share it.
	 */
	public List<Attach> getPaths() {
		return paths;
	}

	/**
	 * The adapter is not notified here; the new items appear on the next refresh or when fillData
	 * builds the adapter.
	 */
	public void addPaths(List<Attach> addPaths) {
		paths.addAll(addPaths);
	}

}
