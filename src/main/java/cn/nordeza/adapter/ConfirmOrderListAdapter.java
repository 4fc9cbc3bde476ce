/*
 * Lists the programs of a combined order, read-only. setData stores the list, and getView fills a
 * holder-cached row with shop, program, actor name, start date, duration and a line price.
 * Duration and price both depend on durType, so a row shows either a formatted hour and minute
 * length or a day count.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.prot.id1002.data.ShoppingListData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 合并下单的节目清单，只显示不操作。没有传入清单时列表为空。
 */
public class ConfirmOrderListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stored as given; setData does not refresh the list.
	 */
	private List<ShoppingListData> orderList;

	public ConfirmOrderListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<ShoppingListData> orderList) {
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public ShoppingListData getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.confirm_order_item, parent, false);
			holder = new ViewHolder();
			holder.confirm_order_shop = (TextView) convertView.findViewById(R.id.confirm_order_shop);
			holder.confirm_order_pic = (ImageView) convertView.findViewById(R.id.confirm_order_pic);
			holder.confirm_order_name = (TextView) convertView.findViewById(R.id.confirm_order_name);
			holder.confirm_order_star = (TextView) convertView.findViewById(R.id.confirm_order_star);
			holder.confirm_order_time = (TextView) convertView.findViewById(R.id.confirm_order_time);
			holder.confirm_order_duration = (TextView) convertView.findViewById(R.id.confirm_order_duration);
			holder.confirm_order_price = (TextView) convertView.findViewById(R.id.confirm_order_price);
			convertView.setTag(holder);
		} else {
			// Only one layout is used, so a recycled row's tag is always this ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		ShoppingListData data = orderList.get(position);
		holder.confirm_order_shop.setText(data.shopName);
		holder.confirm_order_name.setText(data.abilityName);
		holder.confirm_order_star.setText(data.actorName);
		holder.confirm_order_time.setText(data.startDate);
		// durType 1 为固定时长，其它按天
		if (data.durType == 1) {
			holder.confirm_order_duration.setText(CommonUtils.formatTime(mContext, data.durHour, data.durMin));
		} else {
			// The day count is printed straight from durDay with the 天 suffix.
			holder.confirm_order_duration.setText(data.durDay + "天");
		}
		// 与确认订单页的合计算法一致：按天的节目单价乘以天数
		float price = data.durType == 0 ? data.price * data.durDay : data.price;
		// E.g. a by-day item priced 200 for 3 days shows 600; a fixed-length item priced 200 shows
		// 200 whatever durDay holds.
		holder.confirm_order_price.setText(String.format(mContext.getResources().getString(R.string.single_price), price));
		// The image path is relative to the image host.
		ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.store.example:8098/Images/" + data.imageUrl,
				holder.confirm_order_pic);
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {
		TextView confirm_order_shop;
		ImageView confirm_order_pic;
		TextView confirm_order_name;
		TextView confirm_order_star;
		TextView confirm_order_time;
		TextView confirm_order_duration;
		TextView confirm_order_price;
	}
}
