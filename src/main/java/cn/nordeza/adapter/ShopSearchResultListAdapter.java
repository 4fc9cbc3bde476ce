/*
 * Shows shop search results as rows with a name, skill count, actor count, introduction and logo,
 * and opens a shop detail screen when a row is tapped. setData either replaces the rows
 * (reloadType 0) or appends the new page to the rows already held (any other value). It then
 * points searchResultList at the combined list, which getCount and getView read. Each tap passes
 * the row's shop id under the key "shop_id" to ShopDetailActivity.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.activity.ShopDetailActivity;
import cn.nordeza.prot.id1004.data.ShopSearchResultListData;
import cn.nordeza.prot.id1004.data.datainfo.ShopSearchResultDataList;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchResultListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopSearchResultDataList> searchResultList;
	/**
	 * Accumulates pages across appends; after setData, searchResultList refers to this same list
	 * object.
	 */
	private List<ShopSearchResultDataList> tempSearchResultList;
	private LayoutInflater mInflater;
	private ShopSearchResultListData searchResultListData;

	public ShopSearchResultListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		searchResultList = new ArrayList<ShopSearchResultDataList>();
		tempSearchResultList = new ArrayList<ShopSearchResultDataList>();
	}

	/**
	 * After a reload, the adapter holds the list object taken from the passed data, so later
	 * appends add to that object. For example, a reload with 10 items followed by an append of 10
	 * gives 20 rows. Refreshing the view is left to the caller.
	 */
	public void setData(ShopSearchResultListData searchResultListData,
			int reloadType) {
		this.searchResultListData = searchResultListData;
		if (reloadType == 0) {
			tempSearchResultList.clear();
			tempSearchResultList = searchResultListData.list;
		} else {
			for (int i = 0; i < searchResultListData.list.size(); i++) {
				tempSearchResultList.add(searchResultListData.list.get(i));
			}
		}
		searchResultList = tempSearchResultList;
	}

	@Override
	public int getCount() {
		// This is simply the list size, so an empty list gives 0 rows.
		return searchResultList.size() > 0 ? searchResultList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_item, parent,
					false);
			holder = new ViewHolder();
			holder.show_pic = (ImageView) convertView
					.findViewById(R.id.show_pic);
			holder.show_name = (TextView) convertView
					.findViewById(R.id.show_name);
			holder.show_level = (ImageView) convertView
					.findViewById(R.id.show_level);
			holder.show_skill_num = (TextView) convertView
					.findViewById(R.id.show_skill_num);
			holder.show_actor_num = (TextView) convertView
					.findViewById(R.id.show_actor_num);
			holder.show_introduction = (TextView) convertView
					.findViewById(R.id.show_introduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With rows present, the position indexes into this list, because getCount reports the
		// same size.
		if (searchResultList.size() > 0) {
			ShopSearchResultDataList data = searchResultList.get(position);
			holder.show_name.setText(data.shopName);
			// The string resource is a format pattern that takes the count as its argument, and
			// the actor text below is built the same way.
			String abilityString = String.format(mContext.getResources()
					.getString(R.string.ability_num), data.abilityCount);
			holder.show_skill_num.setText(abilityString);
			String actorString = String.format(mContext.getResources()
					.getString(R.string.actor_num), data.actorCount);
			holder.show_actor_num.setText(actorString);
			holder.show_introduction.setText(data.introduction);
			// The logo field is a file name appended to a fixed image-server base path, and
			// ImageLoaderUtils loads the result into the row's image.
			ImageLoaderUtils.getInstance().displayImage("http://images.host.example:8098/Images/" + data.logo,
					holder.show_pic);
		}
		// Attached again on every bind, so a recycled row opens the shop it now shows rather than
		// one it showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("shop_id", searchResultList.get(position).id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView show_pic;
		TextView show_name;
		ImageView show_level;
		TextView show_skill_num;
		TextView show_actor_num;
		TextView show_introduction;
	}
}
