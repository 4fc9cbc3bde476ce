/*
 * Backs a list of a buyer's orders. setData merges fetched pages into one list, getView binds each
 * row and wires its buttons, and those buttons open other screens or send cancel and delete
 * requests. Each row's status comes from setStatusByBuyerStatus, which hides every action button
 * through resetAllBtn and then shows only those for the order's buyerState. A cancel or delete
 * reply with status 1 changes the held order or list and calls notifyDataSetChanged. setData does
 * not notify, so the caller has to call notifyDataSetChanged after it.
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
import cn.nordeza.activity.OrderDetailActivity;
import cn.nordeza.activity.PayActivity;
import cn.nordeza.activity.ShopDetailActivity;
import cn.nordeza.dialog.AlertDialog;
import cn.nordeza.dialog.CancelOrderReasonDialog;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1004.data.OrderListData;
import cn.nordeza.prot.id1004.data.datainfo.OrderListDataList;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.util.ArrayList;

/**
 * @descript 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	/** 当前页面显示数据 */
	private ArrayList<OrderListDataList> orderList;

	/** 存储请求到的数据 */
	private ArrayList<OrderListDataList> tempOrderList;

	/**
	 * Last page passed to setData whose list was non-null; a page with a null list leaves it as it
	 * was.
	 */
	public OrderListData orderListData;

	/**
	 * Both lists start empty, so getCount is 0 until setData supplies orders.
	 */
	public OrderListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		orderList = new ArrayList<OrderListDataList>();
		tempOrderList = new ArrayList<OrderListDataList>();
	}

	/**
	 * 初次设置数据和刷新数据
	 * 
	 * @param orderListData
	 *            请求的订单列表原始数据
	 * @param pageIndex
	 *            当前页数，为0表示第一次刷新，如果不为0就在之前的list的基础上加入新的条目。
	 */
	public void setData(OrderListData orderListData, int pageIndex) {
		// A page with no list empties what is shown. After an earlier setData, orderList and
		// tempOrderList are one object, so this also drops every page gathered so far.
		if (orderListData.list == null) {
			orderList.clear();
		} else {
			this.orderListData = orderListData;
			// On page 0 tempOrderList becomes the incoming list object itself, and later pages are
			// appended into that same list. Example: page 0 with 10 orders, then page 1 with 5,
			// gives 15 rows.
			if (pageIndex == 0) {
				tempOrderList.clear();
				tempOrderList = orderListData.list;
			} else {
				for (int i = 0; i < orderListData.list.size(); i++) {
					tempOrderList.add(orderListData.list.get(i));
				}
			}
			// Both fields now refer to the same list, so a removal in deleteOrderById also removes
			// the order from the gathered pages.
			this.orderList = tempOrderList;
		}

	}

	@Override
	public int getCount() {
		// Row count is the merged list size, or 0 when the field is null.
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the ViewHolder pattern: a row is inflated and its views looked up once, then reused
	 * through the view's tag when the list recycles it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_my_order, parent, false);
			holder = new ViewHolder();
			holder.shop_layout = convertView.findViewById(R.id.shop_layout);
			holder.talent_layout = convertView.findViewById(R.id.talent_layout);
			holder.order_company = (TextView) convertView.findViewById(R.id.order_company);
			holder.order_pic = (ImageView) convertView.findViewById(R.id.order_ability_pic);
			holder.order_name = (TextView) convertView.findViewById(R.id.order_ability_name);
			holder.order_star = (TextView) convertView.findViewById(R.id.order_ability_stars);
			holder.order_price = (TextView) convertView.findViewById(R.id.order_ability_price);
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status_tv);

			holder.cancel_order_btn = (TextView) convertView.findViewById(R.id.cancel_order_btn);
			holder.pay_btn = (TextView) convertView.findViewById(R.id.pay_btn);
			holder.chase_order_btn = (TextView) convertView.findViewById(R.id.chase_order_btn);
			holder.drawback_order_btn = (TextView) convertView.findViewById(R.id.drawback_order_btn);
			holder.cancel_complaint_btn = (TextView) convertView.findViewById(R.id.cancel_complaint_btn);
			holder.share_order_btn = (TextView) convertView.findViewById(R.id.share_order_btn);
			holder.assess_order_btn = (TextView) convertView.findViewById(R.id.assess_order_btn);
			holder.delete_order_btn = (TextView) convertView.findViewById(R.id.delete_order_btn);

			// The holder is stored on the view so the else branch can get it back without calling
			// findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (orderList != null) {
			final OrderListDataList data = orderList.get(position);
			holder.order_company.setText(data.shopName);
			holder.order_name.setText(data.abilityName);
			holder.order_star.setText(data.actorName);

			// The price is formatted through the rmb_price string resource, with data.price as the
			// argument.
			String price = String.format(mContext.getResources().getString(R.string.rmb_price), data.price);
			holder.order_price.setText(price);
			// The image address is a fixed base path followed by the order's coverImageUrl.
			ImageLoaderUtils.getInstance().displayImage(
					"http://www.app-server.example:8098/Images/" + data.coverImageUrl, holder.order_pic);

			// This must run on every bind, because a recycled row keeps the button visibility left
			// by the order it showed before.
			setStatusByBuyerStatus(holder, data);
		}

		// Listeners are set again on every bind, so a recycled row acts on its current position.
		// They read orderList when clicked, not when bound.
		holder.cancel_order_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CancelOrderReasonDialog(mContext, new CancelOrderReasonDialog.OnReasonSelectedListener() {
					@Override
					public void onReasonSelected(String reason) {
						// The chosen reason from the dialog goes straight into the cancel request
						// for this row's order number.
						cancelOrderById(orderList.get(position).orderNo, reason, position);
					}
				}).builder().show();
			}
		});

		holder.pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the payment screen without passing any order data.
				Intent intent = new Intent(mContext, PayActivity.class);
				mContext.startActivity(intent);
			}
		});

		holder.delete_order_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog(mContext).builder()
						.setMsg(mContext.getResources().getString(R.string.ensure_is_deleted_order))
						.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deletion runs only from the positive button; the negative button
								// only closes the dialog.
								deleteOrderById(orderList.get(position).orderNo, position);
							}
						})
						.setNegativeButton(mContext.getResources().getString(R.string.no), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		});

		holder.shop_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				Bundle bundle = new Bundle();
				// The shop screen gets the row's shopId under the key "shop_id".
				bundle.putInt("shop_id", orderList.get(position).shopId); // 商家ID
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		holder.talent_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the order area opens the detail screen with the order number under
				// "orderNo".
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", orderList.get(position).orderNo); // 订单编号
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 根据ID取消订单
	 * @param orderId 订单编号
	 * @param cancel_reason 取消原因
	 * @param position
	 */
	private void cancelOrderById(String orderId, String cancel_reason, final int position) {

		// 请求期间列表可能变化，回复时改的是这张订单本身，不按当时的位置去找
		final OrderListDataList order = orderList.get(position);
		// Request parameters are built from the order number and the reason text.
		RequestParams params = GetParamsUtils.getInstance().cancelOrderByIdParams(orderId, cancel_reason);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileorder.do?ac=cancelOrder", params, 
				new MyRequestCallBack<String>(mContext) {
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
						// The reply is parsed only when the callback reports isCanExtend as true;
						// otherwise nothing happens here.
						if (isCanExtend) {
							
							CommonProt prot = JsonUtils.getInstance().getJsonData(responseInfo.result,
									CommonProt.class);

							// The server's message is shown whatever the status, so a failed
							// cancel also shows its reason.
							CommonUtils.showToast(mContext, prot.msg);
							
							if (prot.status == 1) {
								// Status 1 sets the held order to 302, which
								// setStatusByBuyerStatus shows as in-service with only the delete
								// button. notifyDataSetChanged rebinds the row.
								order.buyerState = 302;
								notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure handling is left entirely to the base callback.
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * 根据ID删除订单
	 * @param order_id 订单编号
	 * @param position
	 */
	private void deleteOrderById(String order_id, final int position) {

		// 请求期间列表可能刷新或删掉别的订单，回复时按订单本身移除，不按当时的位置
		final OrderListDataList order = orderList.get(position);
		// Parameters carry only the order number.
		RequestParams params = GetParamsUtils.getInstance().deleteOrderByIdParams(order_id);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileorder.do?ac=deleteOrder", params, 
				new MyRequestCallBack<String>(mContext) {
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
							CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result,
									CommonProt.class);

							CommonUtils.showToast(mContext, commonProt.msg);
							
							if (commonProt.status == 1) {
								// Removes by object, so the correct order goes even if positions
								// shifted. If a page-0 refresh has replaced the list, the order is
								// not in it and nothing is removed.
								orderList.remove(order);
								notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * 根据订单状态设置订单
	 * 
	 * @param holder
	 * @param data
	 */
	public void setStatusByBuyerStatus(ViewHolder holder, OrderListDataList data) {
		// Every button is hidden first, so each case below only has to show its own buttons.
		resetAllBtn(holder);
		// Example: buyerState -1 shows the wait-to-pay text with cancel and pay buttons. Both 302
		// and 303 show the in-service text with only delete.
		switch (data.buyerState) {
			case -1:
				holder.order_status.setText(mContext.getResources().getString(R.string.wait_pay));
				holder.cancel_order_btn.setVisibility(View.VISIBLE);
				holder.pay_btn.setVisibility(View.VISIBLE);

				break;

			case 302:
				holder.order_status.setText(mContext.getResources().getString(R.string.in_serviceing));
				holder.delete_order_btn.setVisibility(View.VISIBLE);

				break;

			case 303:
				holder.order_status.setText(mContext.getResources().getString(R.string.in_serviceing));
				holder.delete_order_btn.setVisibility(View.VISIBLE);

				break;

			// Any other state leaves every action button hidden and does not set the status text
			// here.
			default:
				break;
		}
	}

	/**
	 * 重置所有的按钮
	 * 
	 * @param holder
	 */
	public void resetAllBtn(ViewHolder holder) {
		holder.cancel_order_btn.setVisibility(View.GONE);
		holder.pay_btn.setVisibility(View.GONE);
		holder.chase_order_btn.setVisibility(View.GONE);
		holder.drawback_order_btn.setVisibility(View.GONE);
		holder.cancel_complaint_btn.setVisibility(View.GONE);
		holder.share_order_btn.setVisibility(View.GONE);
		holder.assess_order_btn.setVisibility(View.GONE);
		holder.delete_order_btn.setVisibility(View.GONE);
	}

	/**
	 * Stored through the setter below; the interface declares no methods.
	 */
	private OnRefreshListListener onRefreshListListener;

	public void setOnRefreshListListener(OnRefreshListListener onRefreshListListener) {
		this.onRefreshListListener = onRefreshListListener;
	}

	public interface OnRefreshListListener {
	}

	/**
	 * Holds the views looked up once per inflated row, so rebinding does not need to call
	 * findViewById.
	 */
	public class ViewHolder {
		View shop_layout;// 商家栏
		View talent_layout;// 订单信息栏
		TextView order_company;
		ImageView order_pic;
		TextView order_name;
		TextView order_star;
		TextView order_price;
		TextView order_status;
		TextView cancel_order_btn;
		TextView pay_btn;
		TextView chase_order_btn;
		TextView drawback_order_btn;
		TextView cancel_complaint_btn;
		TextView share_order_btn;
		TextView assess_order_btn;
		TextView delete_order_btn;
	}

}
