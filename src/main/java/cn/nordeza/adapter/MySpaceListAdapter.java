/*
 * Lists the user's saved addresses with actions on each row. The edit button hands the row's data
 * to the page through OnEditBtnClickedListener. Set-default and delete post to the server through
 * changeSpace, which on status 1 calls getSpaceList to fetch the whole list again and replace
 * spaceListModel before redrawing. The page supplies the first model with setSpaceListModel; later
 * refreshes come from inside the adapter.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1006.GetSpaceListProt;
import cn.nordeza.prot.id1006.data.SpaceListData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 我的场地列表：每行可编辑（交给页面处理）、设为默认或删除（在这里请求，成功后重新加载列表）
 */
public class MySpaceListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private GetSpaceListProt spaceListModel;
	private OnEditBtnClickedListener onEditBtnClickedListener;

	public MySpaceListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSpaceListModel(GetSpaceListProt spaceListModel) {
		this.spaceListModel = spaceListModel;
	}

	@Override
	public int getCount() {
		// Counts spaceListModel.data, so a model passed in must carry a non-null data list.
		return spaceListModel != null ? spaceListModel.data.size() : 0;
	}

	@Override
	public SpaceListData getItem(int position) {
		return spaceListModel.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_space_item, parent, false);
			holder = new ViewHolder();
			holder.my_space_name = (TextView) convertView.findViewById(R.id.my_space_name);
			holder.my_space_telephone = (TextView) convertView.findViewById(R.id.my_space_telephone);
			holder.my_space_address = (TextView) convertView.findViewById(R.id.my_space_address);
			holder.my_space_default_btn = (TextView) convertView.findViewById(R.id.my_space_default_btn);
			holder.my_space_edit_btn = convertView.findViewById(R.id.my_space_edit_btn);
			holder.my_space_delete_btn = convertView.findViewById(R.id.my_space_delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the three click listeners below capture this row's data; they are set again on
		// every bind, so a reused row acts on its new item.
		final SpaceListData data = spaceListModel.data.get(position);
		holder.my_space_name.setText(data.contacts);
		holder.my_space_telephone.setText(data.mobile);
		holder.my_space_address.setText(data.address);
		// isDefault为1的是默认场地，只显示标记，不能再点
		holder.my_space_default_btn.setText(data.isDefault == 1 ? R.string.my_space_default : R.string.my_space_set_default);
		// Disabling the default row's button means a tap can't resend saveIsDefaultAddress for the
		// address already marked.
		holder.my_space_default_btn.setEnabled(data.isDefault != 1);
		holder.my_space_default_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSpace("https://www.app-host.example/mobileaddress.do?ac=saveIsDefaultAddress",
						GetParamsUtils.getInstance().saveIsDefaultAddressParams(data.id));
			}
		});
		holder.my_space_edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditBtnClickedListener.onEditBtnClicked(data);
			}
		});
		holder.my_space_delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete is sent as soon as the button is tapped; this adapter asks for no
				// confirmation.
				changeSpace("https://www.app-host.example/mobileaddress.do?ac=deleteAddress",
						GetParamsUtils.getInstance().deleteAddressParams(data.id));
			}
		});
		return convertView;
	}

	/**
	 * 设为默认和删除的参数相同，只由url区分。提示服务端返回的msg，成功后重新加载列表。
	 */
	private void changeSpace(String url, RequestParams params) {
		HttpSendUtils.getInstance().sendHttpRequest(url, params, new MyRequestCallBack<String>(mContext) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					// The server's msg is shown for any status; the list only reloads on status 1.
					CommonUtils.showToast(mContext, commonProt.msg);
					if (commonProt.status == 1) {
						getSpaceList();
					}
				}
			}
		});
	}

	private void getSpaceList() {
		// The parameters come from GetParamsUtils with no argument passed here.
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileaddress.do?ac=getAddressList",
				GetParamsUtils.getInstance().getAddressListByUserIdParams(), new MyRequestCallBack<String>(mContext) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					GetSpaceListProt model = JsonUtils.getInstance().getJsonData(responseInfo.result, GetSpaceListProt.class);
					// On any other status, or when isCanExtend is false, the old list stays on
					// screen.
					if (model.status == 1) {
						spaceListModel = model;
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Caches the row's views; edit and delete are plain Views because they only need click
	 * listeners.
	 */
	public class ViewHolder {
		TextView my_space_name;
		TextView my_space_telephone;
		TextView my_space_address;
		TextView my_space_default_btn;
		View my_space_edit_btn;
		View my_space_delete_btn;
	}

	public void setOnEditBtnClickedListener(OnEditBtnClickedListener onEditBtnClickedListener) {
		this.onEditBtnClickedListener = onEditBtnClickedListener;
	}

	/**
	 * Lets the page handle edit taps; it receives the row's SpaceListData as it was bound.
	 */
	public interface OnEditBtnClickedListener {

		public void onEditBtnClicked(SpaceListData spaceData);
	}
}
