/*
 * Renders a ranked list of hot talents in three row styles: position 0 has its own layout, odd
 * positions use one layout and even positions after 0 another. getItemViewType fixes the style for
 * each position, then getView inflates or reuses the matching layout and fills a name, a formatted
 * hot value and a logo from the same list index. Each style puts a click listener on one
 * container, which starts TalentDetailActivity with the talent's id under "talent_id". setData
 * keeps the caller's list object as is.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.activity.TalentDetailActivity;
import cn.nordeza.prot.id1004.data.Top20HotData;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class TodayHotListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount works before setData is called.
	 */
	private List<Top20HotData> top20List;
	
	public TodayHotListAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		top20List = new ArrayList<Top20HotData>();
	}
	
	/**
	 * Keeps the caller's reference, so later changes to that list are seen by getCount and
	 * getView; notifyDataSetChanged is not called here.
	 */
	public void setData(List<Top20HotData> top20List){
		this.top20List = top20List;
    }

	@Override
	public int getCount() {
		return top20List.size()>0 ? top20List.size() : 0;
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
		// Positions 0, 1, 2, 3, 4 give types 0, 1, 2, 1, 2.
		return position==0 ? 0 
				: (position%2!=0 ? 1 : 2);
	}
	
	@Override
	public int getViewTypeCount() {
		// Covers types 0 to 2; the list view keeps a separate recycle pool per type, so a reused
		// convertView always has the layout of the requested type.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int type = getItemViewType(position);
		if(convertView == null){
			// Each case fills only its own type's holder fields and leaves the rest null, so a
			// holder is usable only for the type it was built for.
			switch (type) {
				case 0:
					convertView = mInflater.inflate(R.layout.today_hot_list_item0, parent, false);
					holder = new ViewHolder();
					holder.today_hot_item0_rl = (RelativeLayout) convertView.findViewById(R.id.today_hot_item0_rl);
					holder.today_hot_item0_image = (ImageView) convertView.findViewById(R.id.today_hot_item0_image);
					holder.today_hot_item0_star_name = (TextView) convertView.findViewById(R.id.today_hot_item0_star_name);
					holder.today_hot_item0_support_num = (TextView) convertView.findViewById(R.id.today_hot_item0_support_num);
					convertView.setTag(holder);
					break;
                case 1:
                	convertView = mInflater.inflate(R.layout.today_hot_list_item1, parent, false);
                	holder = new ViewHolder();
                	holder.today_hot_item1_left = (RelativeLayout) convertView.findViewById(R.id.today_hot_item1_left);
                	holder.today_hot_item1_right = (RelativeLayout) convertView.findViewById(R.id.today_hot_item1_right);
                	holder.today_hot_item1_image = (ImageView) convertView.findViewById(R.id.today_hot_item1_image);
                	holder.today_hot_item1_star_name = (TextView) convertView.findViewById(R.id.today_hot_item1_star_name);
                	holder.today_hot_item1_support_num = (TextView) convertView.findViewById(R.id.today_hot_item1_support_num);
                	convertView.setTag(holder);
                    break;
                case 2:
                	convertView = mInflater.inflate(R.layout.today_hot_list_item2, parent, false);
                	holder = new ViewHolder();
                	holder.today_hot_item2_left = (RelativeLayout) convertView.findViewById(R.id.today_hot_item2_left);
                	holder.today_hot_item2_right = (RelativeLayout) convertView.findViewById(R.id.today_hot_item2_right);
                	holder.today_hot_item2_image = (ImageView) convertView.findViewById(R.id.today_hot_item2_image);
                	holder.today_hot_item2_star_name = (TextView) convertView.findViewById(R.id.today_hot_item2_star_name);
                	holder.today_hot_item2_support_num = (TextView) convertView.findViewById(R.id.today_hot_item2_support_num);
                	convertView.setTag(holder);
                    break;
			}
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every case reads the item at the row's own position; type 0 occurs only at position 0.
		if(top20List.size()>0){
			switch(type){
				case 0:
					holder.today_hot_item0_star_name.setText(top20List.get(position).name);
					String temp1 = String.format(mContext.getResources().getString(R.string.talent_temperature), top20List.get(position).hotValue);
					holder.today_hot_item0_support_num.setText(temp1);
					// Logo names are relative, so the image server's base path is prefixed.
					ImageLoaderUtils.getInstance().displayImage("http://www.images.example:8098/Images/" 
							+ top20List.get(position).logo, holder.today_hot_item0_image);
					break;
				case 1:
					Top20HotData data1 = top20List.get(position);
					holder.today_hot_item1_star_name.setText(data1.name);
					String temp2 = String.format(mContext.getResources().getString(R.string.talent_temperature), data1.hotValue);
					holder.today_hot_item1_support_num.setText(temp2);
					ImageLoaderUtils.getInstance().displayImage("http://www.images.example:8098/Images/" 
							+ data1.logo, holder.today_hot_item1_image);
					break;
				case 2:
					Top20HotData data2 = top20List.get(position);
					holder.today_hot_item2_star_name.setText(data2.name);
					String temp3 = String.format(mContext.getResources().getString(R.string.talent_temperature), data2.hotValue);
					holder.today_hot_item2_support_num.setText(temp3);
					ImageLoaderUtils.getInstance().displayImage("http://www.images.example:8098/Images/" 
							+ data2.logo, holder.today_hot_item2_image);
					break;
			}
		}
		
		// Listeners go on a container inside the row, not on the row: the whole block for type 0,
		// only the left container for type 1 and only the right container for type 2, while the
		// other containers get no listener here. Each bind replaces the listener, so the captured
		// position stays current.
		switch(type){
			case 0:
				holder.today_hot_item0_rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TalentDetailActivity.class);
						Bundle bundle = new Bundle();
						// Index 0 equals the position, since type 0 appears only at position 0.
						bundle.putInt("talent_id", top20List.get(0).id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				break;
            case 1:
            	holder.today_hot_item1_left.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TalentDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("talent_id", top20List.get(position).id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
                break;
            case 2:
            	holder.today_hot_item2_right.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TalentDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("talent_id", top20List.get(position).id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
                break;
		}
		return convertView;
	}
	
	/**
	 * One holder class serves all three styles; only the fields of its row's type are set.
	 */
	public class ViewHolder{
		RelativeLayout today_hot_item0_rl, today_hot_item1_left, today_hot_item1_right, today_hot_item2_left, today_hot_item2_right;
		ImageView today_hot_item0_image, today_hot_item1_image, today_hot_item2_image;
		TextView today_hot_item0_star_name, today_hot_item0_support_num;
		TextView today_hot_item1_star_name, today_hot_item1_support_num;
		TextView today_hot_item2_star_name, today_hot_item2_support_num;
	}

}
