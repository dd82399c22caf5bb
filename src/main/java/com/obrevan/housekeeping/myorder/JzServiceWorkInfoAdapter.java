/*
 * Fills one list row for each JzServiceWorkInfoDto in the list given at construction. getView
 * inflates item_server_myorder only when no recycled row is offered, and caches the row's child
 * views in a RecordHolder stored as the view's tag. It then binds order number, client name,
 * phone, address, time span, status label and item name from that row's dto, showing empty text
 * for null strings. Tapping the row's ll_line opens RouteMapActivity with that row's address.
 */
package com.obrevan.housekeeping.myorder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevan.housekeeping.gdmap.RouteMapActivity;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.util.List;

public class JzServiceWorkInfoAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference and not copied, so it must be non-null for getCount
	 * and getView.
	 */
	private List<JzServiceWorkInfoDto> lifeRecordDtos;

	public JzServiceWorkInfoAdapter(List<JzServiceWorkInfoDto> lifeRecordDtos) {
		this.lifeRecordDtos = lifeRecordDtos;
	}

	@Override
	public int getCount() {
		return lifeRecordDtos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number rather than the dto, so callers look the dto up in the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view = null;
		RecordHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its lookups
		// cached. Otherwise the cached holder is reused and findViewById is skipped.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_myorder, parent, false);
			holder = new RecordHolder();
			holder.tv_OrderNo = (TextView) view.findViewById(R.id.tv_OrderNo_value);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name_value);
			holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone_value);
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address_value);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time_value);
			holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
			holder.tv_itemName = (TextView) view.findViewById(R.id.tv_itemName);
			holder.ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RecordHolder) view.getTag();
		}
		final JzServiceWorkInfoDto dto = lifeRecordDtos.get(position);
		holder.tv_OrderNo.setText(StrUtils.defIfNull(dto.getOrderNO(), ""));
		holder.tv_address.setText(StrUtils.defIfNull(dto.getAddress(), ""));
		holder.tv_name.setText(StrUtils.defIfNull(dto.getClientName(), ""));
		holder.tv_phone.setText(StrUtils.defIfNull(dto.getPhoneNum(), ""));
		// The listener is replaced on every bind, so a recycled row opens the address of the item
		// it now shows, not the one it showed before.
		holder.ll_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(), RouteMapActivity.class);
				// The address is passed as is, including null.
				intent.putExtra("address", dto.getAddress());
				parent.getContext().startActivity(intent);

			}
		});
		// Example: "09:00" and "11:00" give "09:00至11:00". A missing time is left empty.
		holder.tv_time.setText(StrUtils.defIfNull(dto.getServiceTimeStart(), "") + "至" + StrUtils.defIfNull(dto.getServiceTimeEnd(), ""));
		// Status 1 shows the first label, and every other value shows the second.
		holder.tv_status.setText(StrUtils.defIfNull(dto.getStatus() == 1 ? "待服务" : "服务中", ""));
		holder.tv_itemName.setText(StrUtils.defIfNull(dto.getItemName(), ""));
		return view;
	}

	/**
	 * Caches one row's child views so that rebinding a recycled row skips the view lookups.
	 */
	private static class RecordHolder {
		private TextView tv_OrderNo;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		private TextView tv_time;
		private TextView tv_status;
		private TextView tv_itemName;

		private LinearLayout ll_line;
	}
}
