/*
 * Lists the current user's system messages. It first shows what the local message database already
 * holds, then fetches from the server, saves the result and reloads the list from the database.
 * msgs is the one list that the adapter and the click handler both read, so it is refilled in
 * place rather than replaced. Tapping an unread message marks it read in the database and in
 * memory, then redraws the list.
 */
package com.obrevan.housekeeping.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.db.msg.Msg;
import com.huaweiji.healson.db.msg.MsgDBServer;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemNewsActivity extends BaseActivity {
	private ListView listView;
	private NewsAdapter adapter;
	/**
	 * Positions from the ListView index straight into this list, since no header views are added.
	 */
	private List<Msg> msgs = new ArrayList<Msg>();
	private MsgDBServer msgDBServer;
	private Loader<Msg> loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_news);
		setActivityTitle("系统消息");
		registerBackBtn();
		msgDBServer = MsgDBServer.getInstance(getApplicationContext());
		listView = (ListView) findViewById(R.id.lv_news);
		adapter = new NewsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Msg msg = msgs.get(position);
				// Status 0 counts as unread here and in getView; a tap on an already read message
				// does nothing.
				if (msg.getStatus() == 0) {
					msgDBServer.markRead(msg.getId());
					msg.setStatus(1);
					adapter.notifyDataSetChanged();
				}
			}
		});
		fillList();
		loadData();
	}

	private void fillList() {
		msgs.clear();
		// The list is rebuilt from the database for the logged-in user's id, so server messages
		// appear only after they have been saved there.
		msgs.addAll(msgDBServer.queryByUid(getNowUser().getId()));
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		// The loader is created on the first call and reused by any later one.
		if (loader == null) {
			loader = new Loader<Msg>(this) {
				@Override
				public void onSuccess(List<Msg> beans) {
					super.onSuccess(beans);
					dismissLoading();
					// A null result leaves the list as it was filled from the database.
					if (beans != null) {
						msgDBServer.save(beans);
						fillList();
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url = "http://203.0.113.10:8090/cms-web/admin/msg/list";
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		loader.loadAssessByAsync(url, this, config);
	}

	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
			// only when a row view is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_system_news, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
				holder.unread = (TextView) convertView.findViewById(R.id.tv_news_unread);
				holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
				holder.content = (TextView) convertView.findViewById(R.id.tv_news_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Msg msg = msgs.get(position);
			// Every field is set on each call, because a recycled row still holds the previous
			// message's text and marker.
			holder.title.setText(StrUtils.defIfNull(msg.getTitle(), ""));
			holder.time.setText(StrUtils.defIfNull(msg.getSendDate(), ""));
			holder.content.setText(StrUtils.defIfNull(msg.getContent(), ""));
			// GONE rather than INVISIBLE, so read rows leave no space for the marker.
			holder.unread.setVisibility(msg.getStatus() == 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/**
	 * Caches the four text views of one row view.
	 */
	private static class ViewHolder {
		private TextView title;
		private TextView unread;
		private TextView time;
		private TextView content;
	}
}
