/*
 * Collects search filters, a price range and a district, and returns them to the caller as an
 * activity result. Price comes either from one of five preset region buttons, stored as a fixed
 * "low-high" string in selectedPrice, or from two free-text boxes. Typing clears the preset, and
 * picking a preset empties the boxes. The district is picked in SelectDistrictActivity and comes
 * back through onActivityResult. The right action-bar button checks that something was chosen and
 * returns it; the left one goes back.
 */
package cn.nordeza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.model.DistrictInfo;
import cn.nordeza.utils.CommonUtils;

public class SearchFilterActivity extends BaseActivity {

	private EditText startPriceEt;
	private EditText endPriceEt;
	private TextView price_region_0;
	private TextView price_region_1;
	private TextView price_region_2;
	private TextView price_region_3;
	private TextView price_region_4;
	private RelativeLayout district_layout;
	private TextView district_tv;
	/**
	 * A preset range such as "1000-2999". It is null before any choice and "" after typing;
	 * TextUtils.isEmpty treats both as no preset.
	 */
	private String selectedPrice;
	/**
	 * Set only from SelectDistrictActivity's result. When null, no district was chosen, and null
	 * is still put into the result bundle.
	 */
	private DistrictInfo districtInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903105);

		setTitle(2131296455);
		setRightBtnPic(2130837732);

		initView();
		initListener();
	}

	private void initView() {
		startPriceEt = (EditText) findViewById(R.id.start_price_et);
		endPriceEt = (EditText) findViewById(R.id.end_price_et);
		price_region_0 = (TextView) findViewById(R.id.price_region_0);
		price_region_1 = (TextView) findViewById(R.id.price_region_1);
		price_region_2 = (TextView) findViewById(R.id.price_region_2);
		price_region_3 = (TextView) findViewById(R.id.price_region_3);
		price_region_4 = (TextView) findViewById(R.id.price_region_4);
		district_layout = (RelativeLayout) findViewById(R.id.district_layout);
		district_tv = (TextView) findViewById(R.id.district_tv);
	}

	private void initListener() {
		startPriceEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only non-empty text drops the preset. Typing a digit clears every highlight and
				// selectedPrice, while deleting back to empty, or the preset buttons' setText(""),
				// changes nothing here.
				if (s.length() > 0) {
					resetPriceRegion();
					selectedPrice = "";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		endPriceEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					resetPriceRegion();
					selectedPrice = "";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		price_region_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying both boxes first fires their watchers with empty text, which do
				// nothing. Then every region is reset before this one is highlighted, so only one
				// preset looks selected at a time.
				startPriceEt.setText("");
				endPriceEt.setText("");

				resetPriceRegion();
				price_region_0.setTextColor(getResources().getColor(
						2131099732));
				price_region_0
						.setBackgroundResource(2130837929);

				// Same "low-high" shape that onRightClick builds from the two boxes.
				selectedPrice = "0-999";
			}
		});

		price_region_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPriceEt.setText("");
				endPriceEt.setText("");

				resetPriceRegion();
				price_region_1.setTextColor(getResources().getColor(
						2131099732));
				price_region_1
						.setBackgroundResource(2130837929);

				selectedPrice = "1000-2999";
			}
		});

		price_region_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPriceEt.setText("");
				endPriceEt.setText("");

				resetPriceRegion();
				price_region_2.setTextColor(getResources().getColor(
						2131099732));
				price_region_2
						.setBackgroundResource(2130837929);

				selectedPrice = "3000-4999";
			}
		});

		price_region_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPriceEt.setText("");
				endPriceEt.setText("");

				resetPriceRegion();
				price_region_3.setTextColor(getResources().getColor(
						2131099732));
				price_region_3
						.setBackgroundResource(2130837929);

				selectedPrice = "5000-10000";
			}
		});

		price_region_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPriceEt.setText("");
				endPriceEt.setText("");

				resetPriceRegion();
				price_region_4.setTextColor(getResources().getColor(
						2131099732));
				price_region_4
						.setBackgroundResource(2130837929);

				selectedPrice = "10000-50000";
			}
		});
		
		district_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchFilterActivity.this, SelectDistrictActivity.class);
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {

	}

	/**
	 * Restores all five region buttons to the unselected color and background; callers then
	 * highlight one or leave none.
	 */
	public void resetPriceRegion() {
		price_region_0.setTextColor(getResources().getColor(
				2131099674));
		price_region_1.setTextColor(getResources().getColor(
				2131099674));
		price_region_2.setTextColor(getResources().getColor(
				2131099674));
		price_region_3.setTextColor(getResources().getColor(
				2131099674));
		price_region_4.setTextColor(getResources().getColor(
				2131099674));
		price_region_0
				.setBackgroundResource(2130837765);
		price_region_1
				.setBackgroundResource(2130837765);
		price_region_2
				.setBackgroundResource(2130837765);
		price_region_3
				.setBackgroundResource(2130837765);
		price_region_4
				.setBackgroundResource(2130837765);
	}
	
	/** 回调执行结果 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data for request 0 is used; a cancelled pick keeps the earlier
		// district and label.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			String district = bundle.getString("district");
			districtInfo = (DistrictInfo) bundle.getSerializable("districtInfo");
			district_tv.setText(district);
		}
	}

	@Override
	public void onLeftClick() {
		back();
	}

	@Override
	public void onRightClick() {
		// Accepts when both price boxes are filled, a preset is chosen, or a district is picked.
		// For example, start "100" with an empty end and no district shows the toast instead.
		if ((!TextUtils.isEmpty(startPriceEt.getText().toString().trim())
				&& !TextUtils.isEmpty(endPriceEt.getText().toString().trim()))
				|| !TextUtils.isEmpty(selectedPrice) || districtInfo != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("enter_type", 1001);
			// A preset takes priority over the boxes. The box strings are joined without parsing,
			// so start "200" and end "800" give "200-800".
			if (TextUtils.isEmpty(selectedPrice)) {
				String price = startPriceEt.getText().toString().trim() + "-" + endPriceEt.getText().toString().trim();
				bundle.putString("price", price);
			} else {
				bundle.putString("price", selectedPrice);
			}
			bundle.putSerializable("district_info", districtInfo);
			intent.putExtras(bundle);
			// enter_type 1001 goes back to the caller along with the price and district_info.
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			CommonUtils.showToast(this, 2131296521);
		}
	}
}
