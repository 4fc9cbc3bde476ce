/*
 * Shows the first-level categories as a single-choice list. selectedPosition marks the highlighted
 * row, and each row's own click listener updates it, redraws the list and reports the category id
 * and position to the listener set by the page. setData only swaps the list.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.prot.id1000.GetFirstClassifyProt;
import cn.nordeza.prot.id1000.data.FirstClassifyData;

import java.util.List;

/**
 * 一级分类列表：选中的一行白底高亮。ListView没有设置条目点击监听，所以行点击在这里处理
 */
public class FirstClassifyListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<FirstClassifyData> firstClassifyList;
	private int selectedPosition = 0;// 已选中条目，默认选中第一条，与页面加载的二级分类一致
	private OnFirstClassifyClickListener onFirstClassifyClickListener;

	public FirstClassifyListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(GetFirstClassifyProt firstClassifyProt) {
		firstClassifyList = firstClassifyProt.data;
	}

	@Override
	public int getCount() {
		return firstClassifyList != null ? firstClassifyList.size() : 0;
	}

	@Override
	public FirstClassifyData getItem(int position) {
		return firstClassifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 布局的根就是显示分类名的TextView
			convertView = mInflater.inflate(R.layout.first_classify_item, parent, false);
		}
		TextView nameTv = (TextView) convertView;
		nameTv.setText(firstClassifyList.get(position).name);
		// 两种状态都要设置，复用的行可能来自选中的那一行
		boolean isSelected = position == selectedPosition;
		nameTv.setBackgroundResource(isSelected ? android.R.color.white : android.R.color.transparent);
		nameTv.setTextColor(mContext.getResources().getColor(isSelected ? R.color.selected_color : R.color.wordColor));
		// A new listener is set on every bind, so the captured position matches the row's current
		// position after reuse.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the selection before notifyDataSetChanged makes the redraw move the
				// highlight, e.g. from row 0 to row 2.
				selectedPosition = position;
				notifyDataSetChanged();
				// Needs setOnFirstClassifyClickListener to have been called first; the id comes
				// from the tapped item, and the position is passed alongside it.
				onFirstClassifyClickListener.onFirstClassifyClick(firstClassifyList.get(position).id, position);
			}
		});
		return convertView;
	}

	public void setOnFirstClassifyClickListener(OnFirstClassifyClickListener onFirstClassifyClickListener) {
		this.onFirstClassifyClickListener = onFirstClassifyClickListener;
	}

	/**
	 * Implemented by the page to react to a category tap, receiving the category's id and its list
	 * position.
	 */
	public interface OnFirstClassifyClickListener {

		public void onFirstClassifyClick(int firstClassifyId, int selectedPosition);
	}
}
