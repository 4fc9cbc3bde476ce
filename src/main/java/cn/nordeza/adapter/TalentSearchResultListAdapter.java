/*
 * Shows talent search results, one row per result, in the same row layout as the shop list but
 * also filling the shop name and a duration heading. setData either replaces the shown results
 * (refreshType 0) or appends a new page to them. getView binds each position straight to the same
 * list index, and a tap starts TalentDetailActivity with that result's id under "talent_id". There
 * is no title or placeholder row, so an empty list yields no rows.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.activity.TalentDetailActivity;
import cn.nordeza.prot.id1004.data.TalentSearchResultData;
import cn.nordeza.prot.id1004.data.datainfo.TalentSearchResultDataList;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class TalentSearchResultListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private TalentSearchResultData searchResultListData;
	private List<TalentSearchResultDataList> searchResultList;
	private List<TalentSearchResultDataList> tempSearchResultList;
	
	public TalentSearchResultListAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		searchResultList = new ArrayList<TalentSearchResultDataList>();
		tempSearchResultList = new ArrayList<TalentSearchResultDataList>();
	}
	
	/**
	 * refreshType 0 starts over: the old list is cleared and the caller's list object itself is
	 * adopted, so later appends write into that object. Any other value adds the page after the
	 * existing results, e.g. 10 results plus a page of 10 gives 20 rows. notifyDataSetChanged is
	 * not called here.
	 */
	public void setData(TalentSearchResultData searchResultListData, int refreshType){
		this.searchResultListData = searchResultListData;
		if(refreshType == 0){
			tempSearchResultList.clear();
			tempSearchResultList = searchResultListData.list;
		}
		else{
			for(int i=0;i<searchResultListData.list.size();i++){
				tempSearchResultList.add(searchResultListData.list.get(i));
			}
		}
		searchResultList = tempSearchResultList;
    }

	@Override
	public int getCount() {
		// Equal to size(): an empty list gives 0, so the list has no rows to draw.
		return searchResultList.size()>0 ? searchResultList.size() : 0;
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
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.talent_list_item, parent, false);
			holder = new ViewHolder();
			holder.talent_pic = (ImageView) convertView.findViewById(R.id.talent_pic);
			holder.talent_name = (TextView) convertView.findViewById(R.id.talent_name);
			holder.talent_temperature = (TextView) convertView.findViewById(R.id.talent_temperature);
			holder.talent_star = (TextView) convertView.findViewById(R.id.talent_star);
			holder.talent_price = (TextView) convertView.findViewById(R.id.talent_price);
			holder.talent_company = (TextView) convertView.findViewById(R.id.talent_company);
			holder.talent_duration_title = (TextView) convertView.findViewById(R.id.talent_duration_title);
			holder.talent_duration = (TextView) convertView.findViewById(R.id.talent_duration);
			holder.talent_comment = (TextView) convertView.findViewById(R.id.talent_comment);
			holder.talent_order_number = (TextView) convertView.findViewById(R.id.talent_order_number);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A position maps directly to a list index, as no title row sits ahead of the results.
		if(searchResultList.size() > 0){
			TalentSearchResultDataList data = searchResultList.get(position);
			holder.talent_name.setText(data.name);
			String temp = String.format(mContext.getResources().getString(R.string.talent_temperature), data.hotValue);
			holder.talent_temperature.setText(temp);
			holder.talent_star.setText(data.actorName);
			String price = String.format(mContext.getResources().getString(R.string.talent_item_price), data.price);
			holder.talent_price.setText(price);
			holder.talent_company.setText(data.shopName);
			// durType 0 uses the special heading and a range, shown as one value when the ends
			// match (minDur 3, maxDur 3 prints 3); other durTypes use the common heading and
			// CommonUtils.formatTime on durHour and durMin. Both branches set the heading, so a
			// recycled row never keeps the previous row's heading.
			if(data.durType == 0){
				holder.talent_duration_title.setText(mContext.getResources().getString(R.string.special_talent_duration));
				String duration = "";
				if(data.minDur == data.maxDur){
					duration = String.format(mContext.getResources().getString(R.string.talent_item_duration2), data.minDur);
				}
				else{
					duration = String.format(mContext.getResources().getString(R.string.talent_item_duration1), data.minDur, data.maxDur);
				}
				holder.talent_duration.setText(duration);
			}
			else{
				holder.talent_duration_title.setText(mContext.getResources().getString(R.string.common_talent_duration));
				holder.talent_duration.setText(CommonUtils.formatTime(mContext, data.durHour, data.durMin));
			}
			String commentNum = String.format(mContext.getResources().getString(R.string.talent_sub_item_comment_number), data.commentCounts);
			holder.talent_comment.setText(commentNum);
			String orderNum = String.format(mContext.getResources().getString(R.string.talent_sub_item_order_number), data.sales);
			holder.talent_order_number.setText(orderNum);
			// Cover names are relative, so the image server's base path is prefixed.
			ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.images.example:8098/Images/"
					+ data.coverImageUrl, holder.talent_pic);
		}
		// Rebuilt on each bind so the captured position matches the result the recycled row now
		// shows.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TalentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("talent_id", searchResultList.get(position).id);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		ImageView talent_pic;
		TextView talent_name, talent_temperature, talent_star, talent_price, talent_company, talent_duration_title, talent_duration, talent_comment, talent_order_number;
	}

}
