/*
 * Shows a read-only list of the shopping items the caller passed as the selected_shopping_list
 * extra, displayed through a ConfirmOrderListAdapter.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.nordeza.R;
import cn.nordeza.adapter.ConfirmOrderListAdapter;
import cn.nordeza.prot.id1002.data.ShoppingListData;

import java.util.ArrayList;

public class ConfirmOrderActivity extends BaseActivity {
	
	public ArrayList<ShoppingListData> selectedShoppingList; // 用于显示页面的数据源
	private ListView orderList;
	private ConfirmOrderListAdapter orderAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		setTitle(R.string.confirm_title);
		setRightBtnVisible(View.INVISIBLE);
		Bundle bd = this.getIntent().getExtras();
		if(bd != null){
			// The extra is read back as a plain object, hence the unchecked cast. With no extras
			// at all the field stays null, and that null is what setData receives.
			selectedShoppingList = (ArrayList<ShoppingListData>) bd.get("selected_shopping_list");
		}
		
		orderList = (ListView) findViewById(R.id.listview);
		orderAdapter = new ConfirmOrderListAdapter(this);
		orderAdapter.setData(selectedShoppingList);
		orderList.setAdapter(orderAdapter);
	}

	@Override
	public void onLeftClick() {
		back();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

}
