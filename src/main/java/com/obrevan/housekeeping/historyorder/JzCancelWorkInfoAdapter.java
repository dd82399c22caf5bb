/*
 * Binds each service record in a list owned by the caller to an item_cancelorder row. Each row
 * shows client name, phone, service time range, item name, order number, cancellation reason and
 * address. The list is held by reference, so the owning fragment changes it in place and calls
 * notifyDataSetChanged, and getCount reads its current size each time.
 */
package com.obrevan.housekeeping.historyorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrevan.housekeeping.myorder.JzServiceWorkInfoDto;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.util.List;

/**
 * 已取消的服务单的适配器
 * 
 */
public class JzCancelWorkInfoAdapter extends BaseAdapter {

	private List<JzServiceWorkInfoDto> lifeRecordDtos;

	public JzCancelWorkInfoAdapter(List<JzServiceWorkInfoDto> lifeRecordDtos) {
		// Stores the caller's reference rather than a copy, so later changes to that list show up
		// here.
		this.lifeRecordDtos = lifeRecordDtos;
	}

	@Override
	public int getCount() {
		return lifeRecordDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int posotion, View convertView, ViewGroup parent) {
		RecordHolder holder;
		View view;
		// A recycled row already carries its RecordHolder in its tag, so findViewById runs only
		// when a new row is inflated.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cancelorder, parent, false);
			holder = new RecordHolder();
			holder.tv_cancel_name = (TextView) view.findViewById(R.id.tv_cancel_name);
			holder.tv_cancel_itemName = (TextView) view.findViewById(R.id.tv_cancel_itemName);
			holder.tv_cancel_phone = (TextView) view.findViewById(R.id.tv_cancel_phone);
			holder.tv_servertime = (TextView) view.findViewById(R.id.tv_cancel_servertime);
			holder.tv_cancel_orderNo = (TextView) view.findViewById(R.id.tv_cancel_orderNo);
			holder.tv_cancelreason = (TextView) view.findViewById(R.id.tv_cancelreason);
			holder.tv_cancle_address = (TextView) view.findViewById(R.id.tv_cancle_address);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RecordHolder) view.getTag();
		}
		JzServiceWorkInfoDto dto = lifeRecordDtos.get(posotion);
		// Every null field shows as an empty string. The time range is start and end joined by 至,
		// so a null end leaves the start followed by 至 alone.
		holder.tv_cancel_name.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		holder.tv_cancel_phone.setText(StrUtils.defIfNull(dto.getPhoneNum(), ""));
		holder.tv_servertime.setText(StrUtils.defIfNull(dto.getServiceTimeStart(), "")+"至"+StrUtils.defIfNull(dto.getServiceTimeEnd(), ""));
		holder.tv_cancel_itemName.setText(StrUtils.defIfNull(dto.getItemName(), ""));
		holder.tv_cancel_orderNo.setText(StrUtils.defIfNull(dto.getOrderNO(), ""));
		holder.tv_cancelreason.setText(StrUtils.defIfNull(dto.getRejectionreason(), ""));
		holder.tv_cancle_address.setText(StrUtils.defIfNull(dto.getAddress(), ""));

		return view;
	}

	/**
	 * Static so the holder keeps no reference to the adapter; it caches one row's TextViews.
	 */
	private static class RecordHolder {
		private TextView tv_cancel_name, tv_cancel_itemName, tv_cancel_phone, tv_servertime, tv_cancel_orderNo, tv_cancelreason,tv_cancle_address;

	}

}
