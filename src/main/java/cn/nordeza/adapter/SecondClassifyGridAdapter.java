/*
 * Shows second-level categories in a grid. Each cell shows a name and image from the stored prot's
 * data list. Tapping a cell opens the search result screen with the first-level id from setData
 * and the tapped entry's id and name. setData only stores its arguments, so the caller must call
 * notifyDataSetChanged.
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
import cn.nordeza.activity.SearchResultActivity;
import cn.nordeza.prot.id1000.GetSubCategoryListProt;
import cn.nordeza.utils.ImageLoaderUtils;

/**
 * 二级分类GridView适配器
 */
public class SecondClassifyGridAdapter extends BaseAdapter {

	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private GetSubCategoryListProt secondClassifyProt;
	
	/**
	 * Stays -1 until setData is called. With no prot set, getCount is 0, so no cell can send it.
	 */
	private int firstClassifyId = -1;
	
	public SecondClassifyGridAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the whole data set; the grid only redraws after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(GetSubCategoryListProt prot,int firstClassifyId) {
		secondClassifyProt = prot;
		this.firstClassifyId = firstClassifyId;
	}
	
	@Override
	public int getCount() {
		// Once a prot is set, its data list must be non-null, because its size is read directly.
		return secondClassifyProt != null ? secondClassifyProt.data.size() : 0;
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
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_program_substance_list, parent,false);
			holder = new ViewHolder();
			holder.program_content_substance_pic = (ImageView) convertView.findViewById(R.id.program_content_substance_pic);
			holder.program_content_substance_name = (TextView) convertView.findViewById(R.id.program_content_substance_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		if (secondClassifyProt != null) {
			holder.program_content_substance_name.setText(secondClassifyProt.data.get(position).name);
			// The image address is a fixed base path followed by the entry's imageUrl, loaded with
			// the loader's custom options.
			ImageLoaderUtils.getInstance().displayImageByCustomOptions(
					"http://www.app-server.example:8098/Images/" + secondClassifyProt.data.get(position).imageUrl,
					holder.program_content_substance_pic);
		}
		
		// The whole cell is clickable. The listener is set again on each bind and reads the prot
		// when clicked, using this cell's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, SearchResultActivity.class);
				Bundle bundle = new Bundle();
				// Passes fixed values 5000 and 1002 as given, along with the selected category
				// pair and its name as the keyword.
				bundle.putInt("search_class", 5000);
				bundle.putInt("enter_type", 1002);
				bundle.putInt("category_type", firstClassifyId);
				bundle.putInt("subcategory_type", secondClassifyProt.data.get(position).id);
				bundle.putString("key_word", secondClassifyProt.data.get(position).name);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder {
		ImageView program_content_substance_pic;
		TextView program_content_substance_name;
	}


}
