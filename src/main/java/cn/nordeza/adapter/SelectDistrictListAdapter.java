/*
 * Runs a drill-down address picker in a single list. It starts with provinces; tapping a row adds
 * that name to a shared text view and fetches the next level over HTTP. The three prot fields work
 * as the current mode. getCount, getView and the click handler check province first, then city,
 * then district, and the Handler clears the parent level only when a child list with rows arrives,
 * so normally one is non-null. The listener receives the joined name string and DistrictInfo when
 * a district is tapped or a fetched level comes back empty.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.DistrictInfo;
import cn.nordeza.prot.id1006.GetCityListProt;
import cn.nordeza.prot.id1006.GetDistrictListProt;
import cn.nordeza.prot.id1006.GetProvinceListProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * @descript 选择地区的列表适配器（分页加载省市区的列表）
 */
public class SelectDistrictListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	// 存储请求到的三级数据
	private GetProvinceListProt provinceListModel = null;
	private GetCityListProt cityListModel = null;
	private GetDistrictListProt districtListModel = null;
	
	/**
	 * Shared text view that is made visible on the first province tap and shows the names picked
	 * so far.
	 */
	private TextView districtTv;
	/**
	 * Names are appended with no separator: province "A", then city "B", then district "C" gives
	 * "ABC". It is never cleared, so it grows with each tap.
	 */
	private StringBuffer sb;
	/**
	 * One object filled level by level with names and codes, and passed to the listener each time
	 * it is called.
	 */
	private DistrictInfo districtInfo;

	private OnDistrictSelectedLintener onDistrictSelectedListener;

	public SelectDistrictListAdapter(Context context,TextView districtTv) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.districtTv = districtTv;
		sb = new StringBuffer();
		districtInfo = new DistrictInfo();
	}

	/**
	 * Only stores the model; the caller must call notifyDataSetChanged for it to show.
	 */
	public void setProvinceModel(GetProvinceListProt provinceListModel) {
		this.provinceListModel = provinceListModel;
	}

	@Override
	public int getCount() {
		// The first non-null model sets the count: provinces, then cities, then districts,
		// otherwise 0.
		return provinceListModel != null ? 
				provinceListModel.data.size() : cityListModel != null ? 
				cityListModel.data.size() : districtListModel != null ? 
				districtListModel.data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole current prot, not the entry at position.
		return provinceListModel != null ? 
				provinceListModel : cityListModel != null ? 
						cityListModel : districtListModel != null ?
								districtListModel : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_district_site, parent, false);
			holder = new ViewHolder();
			holder.district_item_tv = (TextView) convertView.findViewById(R.id.district_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each non-null model writes the text in turn, so the last non-null one wins. Usually only
		// one is set.
		if (provinceListModel != null) {
			holder.district_item_tv.setText(provinceListModel.data.get(position).name);
		}
		if (cityListModel != null) {
			holder.district_item_tv.setText(cityListModel.data.get(position).name);
		}
		if (districtListModel != null) {
			holder.district_item_tv.setText(districtListModel.data.get(position).name);
		}

		// The next level's model is set later by the Handler, not during this click, so within one
		// tap only the current level's block finds its model non-null.
		holder.district_item_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (provinceListModel != null) {
					districtTv.setVisibility(View.VISIBLE);
					//将选中的省添加到地区Tv后面
					sb.append(provinceListModel.data.get(position).name);
					
					districtInfo.province = provinceListModel.data.get(position).name;
					districtInfo.provinceCode = provinceListModel.data.get(position).code;
					
					districtTv.setText(sb.toString());

					// 请求城市列表
					getCityListInfo(provinceListModel.data.get(position).code);
				}
				if (cityListModel != null) {
					//将选中的市添加到地区Tv后面
					sb.append(cityListModel.data.get(position).name);
					
					districtInfo.city = cityListModel.data.get(position).name;
					districtInfo.cityCode = cityListModel.data.get(position).code;
					
					districtTv.setText(sb.toString());
					// 请求区域列表
					getDistrictListInfo(cityListModel.data.get(position).code);
				}
				if (districtListModel != null) {
					//将选中的区域添加到地区Tv后面
					sb.append(districtListModel.data.get(position).name);
					
					districtInfo.district = districtListModel.data.get(position).name;
					districtInfo.districtCode = districtListModel.data.get(position).code;
					
					// A district tap finishes the selection and sends no request. The listener
					// must be set before this point.
					onDistrictSelectedListener.onDistrictSelected(sb.toString(), districtInfo);
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView district_item_tv;
	}

	/**
	 * 获取市级列表数据
	 * @param provinceCode
	 */
	private void getCityListInfo(String provinceCode) {

		// Parameters carry the chosen province code.
		RequestParams params = GetParamsUtils.getInstance().getCityListParams(provinceCode);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileaddress.do?ac=getCityList",
				params, new MyRequestCallBack<String>(mContext) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
						// The raw JSON string is passed with what 0 and parsed later in the
						// Handler, not in this callback.
						if (isCanExtend) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * 获取区级列表数据
	 * @param cityCode
	 */
	private void getDistrictListInfo(String cityCode) {

		// Parameters carry the chosen city code.
		RequestParams params = GetParamsUtils.getInstance().getDistrictListParams(cityCode);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileaddress.do?ac=getDistrictList",
				params, new MyRequestCallBack<String>(mContext) {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
						if (isCanExtend) {
							Message msg = new Message();
							// what 1 marks a district reply for the Handler.
							msg.what = 1;
							msg.obj = responseInfo.result;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the adapter. Parsing and list swaps run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					cityListModel = JsonUtils.getInstance().getJsonData((String) msg.obj, GetCityListProt.class);

					if (cityListModel.status == 1) {
						// Only a non-empty city list replaces the provinces. Clearing
						// provinceListModel makes getCount and getView switch to cities.
						if (cityListModel.data.size() > 0) {
							provinceListModel = null;
							notifyDataSetChanged();
						} else {
							// A province with no cities ends the selection with the province
							// alone.
							onDistrictSelectedListener.onDistrictSelected(sb.toString(),districtInfo);
							cityListModel = null;// 仍显示省列表，不留空的市列表
						}
					} else {
						// For any status other than 1, the server message is shown and the city
						// model is cleared, so the province list stays usable.
						CommonUtils.showToast(mContext, cityListModel.msg);
						cityListModel = null;
					}
					break;

				case 1:
					districtListModel = JsonUtils.getInstance().getJsonData((String) msg.obj,
							GetDistrictListProt.class);

					if (districtListModel.status == 1) {
						// A non-empty district list replaces the cities in the same way.
						if (districtListModel.data.size() > 0) {
							cityListModel = null;
							notifyDataSetChanged();
						} else {
							onDistrictSelectedListener.onDistrictSelected(sb.toString(),districtInfo);
							districtListModel = null;// 仍显示市列表，不留空的区列表
						}
					} else {
						// For any status other than 1, the message is shown and the city list
						// stays.
						CommonUtils.showToast(mContext, districtListModel.msg);
						districtListModel = null;
					}
					break;
			}
		}
	};

	public void setOnDistrictSelectedListener(OnDistrictSelectedLintener onDistrictSelectedListener) {
		this.onDistrictSelectedListener = onDistrictSelectedListener;
	}

	/**
	 * allDistrictStr is the joined name string; districtInfo holds the names and codes picked so
	 * far.
	 */
	public interface OnDistrictSelectedLintener {
		public void onDistrictSelected(String allDistrictStr,DistrictInfo districtInfo);
	}

}
