/*
 * Feeds a list of a shop's talents: setData appends each batch to an accumulating list, and
 * getView draws a title row at position 0 followed by one row per talent, or a single placeholder
 * row while the list is empty. getItemViewType decides both which layout is inflated and which
 * rows get data, so a recycled view always matches its position. Tapping a talent row starts
 * TalentDetailActivity with that talent's id under "talent_id"; title and placeholder rows do
 * nothing on tap.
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
import cn.nordeza.prot.id1007.data.TalentListByShopIdData;
import cn.nordeza.prot.id1007.data.datainfo.TalentListByShopIdDataList;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class TalentListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private TalentListByShopIdData talentListData;
	private List<TalentListByShopIdDataList> talentListDataList;
	/**
	 * Collects every talent passed to setData; nothing in this class clears it, so repeated calls
	 * keep appending.
	 */
	private List<TalentListByShopIdDataList> tempTalentListDataList;
	
	public TalentListAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		talentListDataList = new ArrayList<TalentListByShopIdDataList>();
		tempTalentListDataList = new ArrayList<TalentListByShopIdDataList>();
	}
	
	/**
	 * Copies each entry of the batch onto the end of the accumulated list, so calls with 5 and
	 * then 3 talents leave 8 talent rows. This method does not call notifyDataSetChanged itself.
	 */
	public void setData(TalentListByShopIdData talentListData){
		this.talentListData = talentListData;
		for(int i=0;i<talentListData.list.size();i++){
			tempTalentListDataList.add(talentListData.list.get(i));
		}
		talentListDataList = tempTalentListDataList;
    }

	@Override
	public int getCount() {
		// One extra slot holds the title row, and an empty list still reports one slot for the
		// placeholder: 3 talents give 4, none give 1.
		return talentListDataList.size()>0 ? talentListDataList.size()+1 : 1;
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
	public int getItemViewType(int position) {
		// The placeholder has a type of its own (2), so once data arrives a recycled placeholder
		// is never handed back for the title row (type 0).
		return talentListDataList.size()==0 ? 2 : position==0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int type = getItemViewType(position);
		if(convertView == null){
			if(talentListDataList.size() == 0){
				// The placeholder's holder has no child views because nothing is ever bound to it.
				convertView = mInflater.inflate(R.layout.talent_list_nodata, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			}
			else{
				// A non-empty list has only types 0 and 1, so this switch always sets convertView.
				switch(type){
					case 0:
						convertView = mInflater.inflate(R.layout.talent_list_title_item, parent, false);
						holder = new ViewHolder();
						convertView.setTag(holder);
						break;
					case 1:
						convertView = mInflater.inflate(R.layout.talent_list_item, parent, false);
						holder = new ViewHolder();
						holder.talent_pic = (ImageView) convertView.findViewById(R.id.talent_pic);
						holder.talent_name = (TextView) convertView.findViewById(R.id.talent_name);
						holder.talent_temperature = (TextView) convertView.findViewById(R.id.talent_temperature);
						holder.talent_star = (TextView) convertView.findViewById(R.id.talent_star);
						holder.talent_price = (TextView) convertView.findViewById(R.id.talent_price);
						holder.talent_company = (TextView) convertView.findViewById(R.id.talent_company);
						holder.talent_duration = (TextView) convertView.findViewById(R.id.talent_duration);
						holder.talent_comment = (TextView) convertView.findViewById(R.id.talent_comment);
						holder.talent_order_number = (TextView) convertView.findViewById(R.id.talent_order_number);
						convertView.setTag(holder);
						break;
				}
			}
		}
		else{
			// Only a view of the same type comes back here, so a placeholder is never reused for
			// a title or talent row.
			holder = (ViewHolder) convertView.getTag();
		}
		// Only talent rows get data; the title row shows its layout as inflated. Positions are
		// shifted by one for the title, so position 3 reads list index 2.
		if(talentListDataList.size()>0){
			if(type == 1){
				TalentListByShopIdDataList data = talentListDataList.get(position-1);
				holder.talent_name.setText(data.name);
				String temp = String.format(mContext.getResources().getString(R.string.talent_temperature), data.hotValue);
				holder.talent_temperature.setText(temp);
				holder.talent_star.setText(data.actorName);
				String price = String.format(mContext.getResources().getString(R.string.talent_item_price), data.price);
				holder.talent_price.setText(price);
				holder.talent_company.setVisibility(View.GONE);
				// durType 0 shows a minDur to maxDur range, collapsing to the single-value string
				// when both ends match (minDur 2, maxDur 2 prints 2); any other durType formats
				// durHour and durMin through CommonUtils.formatTime.
				if(data.durType == 0){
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
					holder.talent_duration.setText(CommonUtils.formatTime(mContext, data.durHour, data.durMin));
				}
				String commentNum = String.format(mContext.getResources().getString(R.string.talent_sub_item_comment_number), data.commentCount);
				holder.talent_comment.setText(commentNum);
				String orderNum = String.format(mContext.getResources().getString(R.string.talent_sub_item_order_number), data.sellCount);
				holder.talent_order_number.setText(orderNum);
				// Cover names are relative, so the image server's base path is prefixed before
				// loading into the recycled ImageView.
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.images.example:8098/Images/"
						+ data.coverImageUrl, holder.talent_pic);
			}
		}
		
		// A new listener replaces the old one on every bind, so a recycled row opens the talent it
		// now shows, not the one it was created for.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(talentListDataList.size()>0){
					if(type == 1){
						Intent intent = new Intent(mContext, TalentDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("talent_id", talentListDataList.get(position-1).id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	
	/**
	 * Caches a talent row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		ImageView talent_pic;
		TextView talent_name, talent_temperature, talent_star, talent_price, talent_company, talent_duration, talent_comment, talent_order_number;
	}

}
