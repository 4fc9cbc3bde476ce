/*
 * An always-empty adapter: getCount is 0, so a list using it shows no rows and never asks getView
 * for one.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 消息列表：服务端还没有消息接口，也没有消息数据，所以列表始终为空，显示不出任何行
 */
public class MessageListAdapter extends BaseAdapter {

	public MessageListAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
