/*
 * Shows shopping cart items and tracks which of them are checked, keyed by cart id. setData keeps
 * the choices of items that are still present, checks new items by default and drops ids that are
 * gone, then reports the map to OnShoppingItemCheckedListener. getView binds each row, greys out
 * items in state 0 or 1, and restores each checkbox from the map. Checkbox taps toggle the item's
 * entry and report the map again. Taps on the shop area open ShopDetailActivity, and taps on the
 * ability area open TalentDetailActivity for valid items only.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.activity.ShopDetailActivity;
import cn.nordeza.activity.TalentDetailActivity;
import cn.nordeza.prot.id1002.data.ShoppingListData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShoppingListData> shoppingList;
	private LayoutInflater mInflater;
	/**
	 * Maps cartId to 1 (checked) or 0 (unchecked). Keying by id rather than by position lets
	 * choices survive reloads and reordering.
	 */
	private Map<Integer, Integer> checkList;// 单选框控制列表
	/**
	 * Called from setData and on every checkbox tap with the live map, so it must be set before
	 * setData is first called.
	 */
	private OnShoppingItemCheckedListener onShoppingItemCheckedListener;

	public interface OnShoppingItemCheckedListener {

		public void onShoppingItemChecked(Map<Integer, Integer> checkList);
	}

	public ShoppingListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkList = new HashMap<Integer, Integer>();
	}

	/**
	 * Example: with a map of {5:1, 7:0} and new ids [7, 9], id 9 is added as 1 and id 5 is
	 * removed, which leaves {7:0, 9:1}.
	 */
	public void setData(List<ShoppingListData> shoppingList) {
		this.shoppingList = shoppingList;
		// 以购物项id作为唯一识别，新增的购物项默认选中
		for (int i = 0; i < shoppingList.size(); i++) {
			// Only absent ids are added, so an item that is already known keeps its earlier
			// choice.
			if (!checkList.containsKey(shoppingList.get(i).cartId)) {
				checkList.put(shoppingList.get(i).cartId, 1);
			}
		}
		// 保存删除的购物项id
		List<Integer> deleteList = new ArrayList<Integer>();
		// 找出已不在购物列表中的购物项id
		Iterator<Map.Entry<Integer, Integer>> iter = checkList.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Integer> entry = iter.next();
			// Counts the items whose cartId differs from this key; the count equals the list size
			// only when no item matches.
			int noEqualNum = 0;
			for (int j = 0; j < shoppingList.size(); j++) {
				if (entry.getKey().intValue() != shoppingList.get(j).cartId) {
					noEqualNum++;
				}
			}
			// With an empty list, 0 equals 0, so every key is removed.
			if (noEqualNum == shoppingList.size()) {
				deleteList.add(entry.getKey());
			}
		}
		// 从checkList列表中移除已删除的键值对
		Iterator<Integer> iterator = deleteList.iterator();
		// Removal waits until the iteration has finished, because removing from a HashMap while
		// iterating its entry set other than through the iterator throws
		// ConcurrentModificationException.
		while (iterator.hasNext()) {
			int cartId = iterator.next().intValue();
			checkList.remove(cartId);
		}
		// The report comes after pruning, so the listener sees exactly the ids in the current
		// list.
		onShoppingItemCheckedListener.onShoppingItemChecked(checkList);
	}

	@Override
	public int getCount() {
		return shoppingList != null ? shoppingList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_item, parent,
					false);
			holder = new ViewHolder();
			holder.invalid_layout = convertView
					.findViewById(R.id.invalid_layout);
			holder.shop_layout = convertView.findViewById(R.id.shop_layout);
			holder.check_shopping_item_btn = (CheckBox) convertView
					.findViewById(R.id.check_shopping_item_btn);
			holder.shopping_item_level = (ImageView) convertView
					.findViewById(R.id.shopping_item_level);
			holder.shopping_item_pic = (ImageView) convertView
					.findViewById(R.id.shopping_item_pic);
			holder.shopping_item_name = (TextView) convertView
					.findViewById(R.id.shopping_item_name);
			holder.shopping_item_price = (TextView) convertView
					.findViewById(R.id.shopping_item_price);
			holder.shopping_item_duration = (TextView) convertView
					.findViewById(R.id.shopping_item_duration);
			holder.shopping_item_star = (TextView) convertView
					.findViewById(R.id.shopping_item_star);
			holder.shopping_item_time = (TextView) convertView
					.findViewById(R.id.shopping_item_time);
			holder.talent_layout = convertView.findViewById(R.id.talent_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (shoppingList != null) {
			ShoppingListData shoppingListData = shoppingList.get(position);
			holder.check_shopping_item_btn.setText(shoppingListData.shopName);
			holder.shopping_item_name.setText(shoppingListData.abilityName);
			// single_price is a format pattern that receives the item's total price.
			String priceString = String.format(
					mContext.getResources().getString(R.string.single_price),
					shoppingListData.totalPrice);
			holder.shopping_item_price.setText(priceString);
			// A durType of 1 shows hours and minutes through CommonUtils.formatTime; any other
			// value shows durDay followed by the character for days.
			if (shoppingListData.durType == 1) {
				holder.shopping_item_duration.setText(CommonUtils.formatTime(
						mContext, shoppingListData.durHour,
						shoppingListData.durMin));
			} else {
				holder.shopping_item_duration
						.setText(shoppingListData.durDay + "天");
			}
			holder.shopping_item_star.setText(shoppingListData.actorName);
			holder.shopping_item_time.setText(shoppingListData.startDate);
			ImageLoaderUtils.getInstance().displayImageByCustomOptions(
					"http://images.host.example:8098/Images/" + shoppingListData.imageUrl,
					holder.shopping_item_pic);
			// States 0 and 1 mark an invalid item, which shows the overlay and disables the
			// checkbox. Other states clear both, so a recycled row does not keep them.
			if (shoppingListData.state == 1 || shoppingListData.state == 0) {// 无效状态
				holder.invalid_layout.setVisibility(View.VISIBLE);
				holder.check_shopping_item_btn.setEnabled(false);
			} else {
				holder.invalid_layout.setVisibility(View.GONE);
				holder.check_shopping_item_btn.setEnabled(true);
			}
		}
		// Toggles the item's entry between 1 and 0. An id missing from the map is left unchanged,
		// but the listener is still given the map.
		holder.check_shopping_item_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkList.containsKey(shoppingList.get(position).cartId)) {
							if (checkList.get(
									shoppingList.get(position).cartId)
									.intValue() == 1) {// 已选中时
								checkList.put(shoppingList.get(position).cartId,
										0);
							} else {// 未选中时
								checkList.put(shoppingList.get(position).cartId,
										1);
							}
						}
						onShoppingItemCheckedListener.onShoppingItemChecked(checkList);
					}
				});
		// 恢复选中状态
		if (checkList.containsKey(shoppingList.get(position).cartId)) {
			if (checkList.get(shoppingList.get(position).cartId).intValue() == 1) {// 已选中时
				holder.check_shopping_item_btn.setChecked(true);
			} else {// 未选中时
				holder.check_shopping_item_btn.setChecked(false);
			}
		}
		// 设置无效状态下的点击监听，屏蔽下一层级的点击事件
		holder.invalid_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// This opens the shop screen whatever the item's state.
		holder.shop_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("shop_id", shoppingList.get(position).shopId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		holder.talent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This uses the same invalid-state test as the overlay, so invalid items open
				// nothing here.
				if (shoppingList.get(position).state != 1 && shoppingList.get(position).state != 0) {
					Intent intent = new Intent(mContext,
							TalentDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("talent_id",
							shoppingList.get(position).abilityId);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		View invalid_layout;
		View talent_layout;
		View shop_layout;
		CheckBox check_shopping_item_btn;
		ImageView shopping_item_level;
		ImageView shopping_item_pic;
		TextView shopping_item_name;
		TextView shopping_item_star;
		TextView shopping_item_time;
		TextView shopping_item_price;
		TextView shopping_item_duration;
	}

	/**
	 * Replaces the map with the caller's object, and later calls to setData and checkbox taps
	 * change that same object.
	 */
	public void setCheckTypeList(Map<Integer, Integer> checkList) {
		this.checkList = checkList;
	}

	public Map<Integer, Integer> getCheckTypeList() {
		// Returns the live map itself, so changes the caller makes also change the adapter's
		// state.
		return checkList;
	}

	public void setOnShoppingItemCheckedListener(
			OnShoppingItemCheckedListener onShoppingItemCheckedListener) {
		this.onShoppingItemCheckedListener = onShoppingItemCheckedListener;
	}
}
