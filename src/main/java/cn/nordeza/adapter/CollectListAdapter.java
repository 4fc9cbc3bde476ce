/*
 * Backs the favourites list with one adapter for two row kinds. setTalentData or setShopData swaps
 * in the list and sets viewType, and getView branches on that field to build a talent row or a
 * shop row. Each kind has its own holder class stored in the row's tag, and the type count stays
 * at two so the list hands a recycled row back only to the same kind. The set methods do not
 * refresh the list themselves.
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
import cn.nordeza.prot.id1006.GetCollectShopProt;
import cn.nordeza.prot.id1006.GetCollectTalentProt;
import cn.nordeza.prot.id1006.data.CollectShopData;
import cn.nordeza.prot.id1006.data.CollectTalentData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 我的收藏列表：收藏的节目和收藏的秀场共用一个适配器，最后调用的set方法决定显示哪一种。
 * position即数据下标；行点击由列表的OnItemClickListener处理，这里不拦截。
 */
public class CollectListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Wildcard type because it holds either talent or shop items; getView casts by viewType, so
	 * the list and viewType must be set together, as both set methods do.
	 */
	private List<?> collectList;
	private int viewType = 0;// 0表示节目 1表示秀场

	public CollectListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTalentData(GetCollectTalentProt collectTalentProt) {
		collectList = collectTalentProt.data;
		viewType = 0;
	}

	public void setShopData(GetCollectShopProt collectShopProt) {
		collectList = collectShopProt.data;
		viewType = 1;
	}

	@Override
	public int getCount() {
		return collectList != null ? collectList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return collectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports the same type, the one from the last set call, and it must stay below
		// getViewTypeCount.
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// 固定为2，外层的侧滑列表会缓存这个值
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewType == 0) {
			// The cast relies on collectList having come from setTalentData whenever viewType is
			// 0.
			return getTalentView((CollectTalentData) collectList.get(position), convertView, parent);
		}
		return getShopView((CollectShopData) collectList.get(position), convertView, parent);
	}

	private View getTalentView(CollectTalentData data, View convertView, ViewGroup parent) {
		TalentViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.talent_list_item, parent, false);
			holder = new TalentViewHolder();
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
		} else {
			// Because view types keep recycled rows apart, a reused view here was built by this
			// method and its tag is a TalentViewHolder.
			holder = (TalentViewHolder) convertView.getTag();
		}
		holder.talent_name.setText(data.abilityName);
		holder.talent_temperature.setText(String.format(mContext.getResources().getString(R.string.talent_temperature), data.hotValue));
		holder.talent_star.setText(data.actorName);
		holder.talent_price.setText(String.format(mContext.getResources().getString(R.string.talent_item_price), data.price));
		holder.talent_company.setText(data.shopName);
		// durType 0 按天，显示天数或天数区间；其它为固定时长
		if (data.durType == 0) {
			holder.talent_duration_title.setText(mContext.getResources().getString(R.string.special_talent_duration));
			// Equal bounds show a single day count, e.g. 3 and 3 give one number; otherwise both
			// bounds, e.g. 2 and 5, fill the range string.
			if (data.minDur == data.maxDur) {
				holder.talent_duration.setText(String.format(mContext.getResources().getString(R.string.talent_item_duration2), data.minDur));
			} else {
				holder.talent_duration.setText(String.format(mContext.getResources().getString(R.string.talent_item_duration1), data.minDur, data.maxDur));
			}
		} else {
			holder.talent_duration_title.setText(mContext.getResources().getString(R.string.common_talent_duration));
			holder.talent_duration.setText(CommonUtils.formatTime(mContext, data.durHour, data.durMin));
		}
		holder.talent_comment.setText(String.format(mContext.getResources().getString(R.string.talent_sub_item_comment_number), data.commentTotal));
		holder.talent_order_number.setText(String.format(mContext.getResources().getString(R.string.talent_sub_item_order_number), data.orderTotal));
		// Image paths are relative and joined to the image host; every text field is set on each
		// bind, so a reused row keeps nothing from its previous item.
		ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.app-host.example:8098/Images/" + data.headImage,
				holder.talent_pic);
		return convertView;
	}

	private View getShopView(CollectShopData data, View convertView, ViewGroup parent) {
		ShopViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_item, parent, false);
			holder = new ShopViewHolder();
			holder.show_pic = (ImageView) convertView.findViewById(R.id.show_pic);
			holder.show_name = (TextView) convertView.findViewById(R.id.show_name);
			holder.show_skill_num = (TextView) convertView.findViewById(R.id.show_skill_num);
			holder.show_actor_num = (TextView) convertView.findViewById(R.id.show_actor_num);
			holder.show_introduction = (TextView) convertView.findViewById(R.id.show_introduction);
			convertView.setTag(holder);
		} else {
			// A reused view here always came from getShopView, so its tag is a ShopViewHolder.
			holder = (ShopViewHolder) convertView.getTag();
		}
		holder.show_name.setText(data.shopName);
		holder.show_skill_num.setText(String.format(mContext.getResources().getString(R.string.ability_num), data.abilityTotal));
		holder.show_actor_num.setText(String.format(mContext.getResources().getString(R.string.actor_num), data.actorTotal));
		holder.show_introduction.setText(data.shopIntroduction);
		ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.app-host.example:8098/Images/" + data.headImage,
				holder.show_pic);
		return convertView;
	}

	/**
	 * Caches the talent row's child views so findViewById runs only when a row is first inflated.
	 */
	public class TalentViewHolder {
		ImageView talent_pic;
		TextView talent_name, talent_temperature, talent_star, talent_price, talent_company, talent_duration_title, talent_duration, talent_comment, talent_order_number;
	}

	/**
	 * Same caching for shop rows: the shop's name, ability count, actor count, introduction and
	 * picture.
	 */
	public class ShopViewHolder {
		ImageView show_pic;
		TextView show_name, show_skill_num, show_actor_num, show_introduction;
	}
}
