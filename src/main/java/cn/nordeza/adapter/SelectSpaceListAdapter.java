/*
 * Shows a list of spaces as rows with contact name, phone and address, and lets the user pick one
 * of them through a checkbox. setData stores the list and rebuilds a parallel list of CheckType
 * flags in which only the entry at the given position is 1. getView binds each row from the data
 * and draws its checkbox from the matching flag. Tapping either the row or its checkbox clears
 * every flag, marks that row and reports its data and position to the registered
 * OnSpaceSelectedListener.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.prot.id1006.data.SpaceListData;

import java.util.ArrayList;
import java.util.List;

public class SelectSpaceListAdapter extends BaseAdapter {

	private Context mContext;
	private List<SpaceListData> spaceList;
	private LayoutInflater mInflater;
	private int pos = 0;// 已被选中条目,默认选中第一条
	/**
	 * Holds one flag per row, in the same order as spaceList; getView indexes it by position, so
	 * setData must rebuild it whenever the list changes.
	 */
	private List<CheckType> checkList;// 单选框控制列表
	private OnSpaceSelectedListener onSpaceSelectedListener;

	public SelectSpaceListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkList = new ArrayList<CheckType>();
	}

	/**
	 * A pos outside 0..size-1 leaves every flag at 0, so no row starts checked; for example, a
	 * list of 3 with pos 1 gives flags 0, 1, 0.
	 */
	public void setData(List<SpaceListData> spaceList, int pos) {
		this.spaceList = spaceList;
		this.pos = pos;
		checkList.clear();
		for (int i = 0; i < spaceList.size(); i++) {
			if (i == pos) {
				checkList.add(new CheckType(1));
			} else {
				checkList.add(new CheckType(0));
			}
		}
	}

	@Override
	public int getCount() {
		return spaceList != null ? spaceList.size() : 0;
	}

	@Override
	public SpaceListData getItem(int position) {
		return spaceList != null ? spaceList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so the child lookups run only
		// when a new row is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.space_item, parent, false);
			holder = new ViewHolder();
			holder.space_name = (TextView) convertView
					.findViewById(R.id.space_name);
			holder.space_telephone = (TextView) convertView
					.findViewById(R.id.space_telephone);
			holder.space_address = (TextView) convertView
					.findViewById(R.id.space_address);
			holder.check_btn = (CheckBox) convertView
					.findViewById(R.id.check_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (spaceList != null) {
			SpaceListData data = spaceList.get(position);
			holder.space_name.setText(data.contacts);
			holder.space_telephone.setText(data.mobile);
			holder.space_address.setText(data.address);
		}
		// Listeners are attached again on every bind so that a recycled view acts for the row it
		// now shows. The listener must be registered before the first tap, since it is called here
		// without a null check.
		holder.check_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unCheckAll();
				checkList.get(position).type = 1;
				onSpaceSelectedListener.onSpaceSelected(spaceList.get(position),
						position);
			}
		});
		// The whole row selects in the same way as its checkbox.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unCheckAll();
				checkList.get(position).type = 1;
				onSpaceSelectedListener.onSpaceSelected(spaceList.get(position),
						position);
			}
		});
		// Both branches set the state explicitly, so a recycled checkbox does not keep the checked
		// state of another row.
		if (checkList.get(position).type == 1) {
			holder.check_btn.setChecked(true);
		} else {
			holder.check_btn.setChecked(false);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView space_name;
		TextView space_telephone;
		TextView space_address;
		CheckBox check_btn;
	}

	// 单选框控制类别
	public class CheckType {
		/**
		 * 1 marks the selected row and 0 marks any other; because unCheckAll runs before each
		 * mark, at most one flag is 1.
		 */
		public int type;

		public CheckType(final int type) {
			this.type = type;
		}
	}

	/**
	 * 取消所有条目的选中状态
	 */
	public void unCheckAll() {
		// Only the flags change here; the checkboxes on screen follow when getView next binds
		// them.
		for (CheckType checkType : checkList) {
			checkType.type = 0;
		}
	}

	public void setOnSpaceSelectedListener(
			OnSpaceSelectedListener onSpaceSelectedListener) {
		this.onSpaceSelectedListener = onSpaceSelectedListener;
	}

	public interface OnSpaceSelectedListener {

		public void onSpaceSelected(SpaceListData spaceListData, int position);
	}
}
