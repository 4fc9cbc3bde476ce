/*
 * Shows stored search keywords one per row in the order given. setData replaces the list without
 * refreshing, and a null list counts as empty. Each row is the inflated TextView itself, reused
 * and relabelled on every bind.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordeza.R;

import java.util.List;

/**
 * 最近搜索列表：每行一个关键字。行点击由ListView的OnItemClickListener处理，position即关键字下标
 */
public class RecentSearchListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> recentSearchList;

	public RecentSearchListAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<String> recentSearchList) {
		this.recentSearchList = recentSearchList;
	}

	@Override
	public int getCount() {
		return recentSearchList != null ? recentSearchList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Returns the keyword at position, so the page's item-click handler can read the tapped
		// word directly.
		return recentSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 布局的根就是显示关键字的TextView
			convertView = mInflater.inflate(R.layout.recent_search_item, parent, false);
		}
		((TextView) convertView).setText(recentSearchList.get(position));
		return convertView;
	}
}
