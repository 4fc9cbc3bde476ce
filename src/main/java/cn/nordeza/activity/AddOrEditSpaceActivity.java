/*
 * Form screen for creating or editing a delivery address. The intent's "type" extra selects add
 * (0) or edit (1), and edit mode prefills the form from a serialized SpaceListData. Text watchers
 * and the district picker keep four has-content flags up to date, and setSaveBtnClickable enables
 * Save only when all four are set. Save checks field rules, builds add- or edit-specific
 * parameters and posts them. The response goes through a Handler, its message is toasted, and on
 * status 1 the activity returns RESULT_OK and closes.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.DistrictInfo;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1006.data.SpaceListData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/***
 * 添加或修改收货地址界面
 * 
 */
public class AddOrEditSpaceActivity extends BaseActivity {
	private EditText nameEt;// 联系人姓名
	private EditText telephoneEt;// 电话
	private RelativeLayout districtLaout;// 地区
	private TextView districtTv;// 地区文本框
	private EditText addressEt;// 地址
	private Button saveBtn;// 保存按钮
	/**
	 * Any value other than 0 is treated as edit by addOrEditAddressInfo.
	 */
	private int type;// 0添加 1修改
	private DistrictInfo districtInfo; // 地区信息
	private SpaceListData spaceData;// 编辑时传递过来的数据
	/**
	 * These four flags are combined only in setSaveBtnClickable. The district flag is recomputed
	 * there from districtTv, while the others are set by the text watchers.
	 */
	private boolean isHaveName = false;
	private boolean isHaveTelephone = false;
	private boolean isHaveDistrict = false;
	private boolean isHaveAddress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_edit_space);
		// A missing extra defaults to 0, so the screen opens in add mode.
		type = getIntent().getIntExtra("type", 0);// 0添加配送地址
		initView();
		if (type == 1) { // 修改
			setTitle(R.string.edit_space);
		} else {// 新建
			setTitle(R.string.add_space);
			// Only add mode starts disabled. In edit mode the prefill in setDataByType fires the
			// watchers, and they set the button state.
			saveBtn.setEnabled(false);
		}
		setRightBtnVisible(View.INVISIBLE);
		initListener();
		// Must run after initView, because the setText calls here rely on the watchers registered
		// there to raise the has-content flags.
		setDataByType();
	}

	private void initView() {
		nameEt = (EditText) findViewById(R.id.name_et);
		telephoneEt = (EditText) findViewById(R.id.telephone_et);
		districtLaout = (RelativeLayout) findViewById(R.id.district_layout);
		districtTv = (TextView) findViewById(R.id.district_tv);
		addressEt = (EditText) findViewById(R.id.address_et);
		saveBtn = (Button) findViewById(R.id.save_btn);

		// 监听联系人姓名输入框内容变化情况
		nameEt.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged so afterTextChanged can check its length.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				if (s.length() > 0) {
					isHaveName = true;
				} else {
					isHaveName = false;
				}
				setSaveBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = nameEt.getSelectionStart();
				selectionEnd = nameEt.getSelectionEnd();
				// 控制联系人姓名最多输入10个字符，超出不能输入
				if (temp.length() > 10) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					nameEt.setText(s);
					nameEt.setSelection(tempSelection);
				}
			}
		});

		// 监听联系人手机号输入框内容变化情况
		telephoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					isHaveTelephone = true;
				} else {
					isHaveTelephone = false;
				}
				setSaveBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 监听地址输入框内容变化情况
		addressEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					isHaveAddress = true;
				} else {
					isHaveAddress = false;
				}
				setSaveBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout nameLayout = (LinearLayout) findViewById(R.id.name_layout);
		ViewGroup.LayoutParams nameLayoutParams = nameLayout.getLayoutParams();
		ViewGroup.LayoutParams districtLayoutParams = districtLaout
				.getLayoutParams();
		// Gives the district row the same height value as the name row, so the two rows line up.
		districtLayoutParams.height = nameLayoutParams.height;
		districtLaout.setLayoutParams(districtLayoutParams);

		// Starts as an empty object so Save always has a non-null DistrictInfo. The picker result
		// or the edit prefill replaces or fills it.
		districtInfo = new DistrictInfo();
	}

	private void initListener() {
		// 地区分布
		districtLaout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddOrEditSpaceActivity.this,
						SelectDistrictActivity.class);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);
			}
		});

		// 保存
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contacts = nameEt.getText().toString().trim();
				String mobile = telephoneEt.getText().toString().trim();
				String address = addressEt.getText().toString().trim();
				// The checks run in order and only the first failing rule is toasted. The name
				// must be free of cross-script characters and 2 to 10 characters after trimming
				// (for example, "Li" passes and "L" fails). The phone must match the mobile
				// format, and the address must be 5 to 100 characters.
				if (CommonUtils.hasCrossScriptRisk(contacts)) {
					CommonUtils.showToast(AddOrEditSpaceActivity.this,
							R.string.has_illegal_character);
				} else if (contacts.length() > 10 || contacts.length() < 2) {
					CommonUtils.showToast(AddOrEditSpaceActivity.this,
							R.string.prompt_order_line_DC_baby_name);
				} else if (!CommonUtils.isMobileNO(mobile)) {
					CommonUtils.showToast(AddOrEditSpaceActivity.this,
							R.string.phone_format_is_wrong);
				} else if (address.length() < 5 || address.length() > 100) {
					CommonUtils.showToast(AddOrEditSpaceActivity.this,
							R.string.prompt_order_line_DC_baby_address);
				} else {
					addOrEditAddressInfo(contacts, mobile, address,
							districtInfo);
				}
			}
		});
	}

	public void setDataByType() {
		if (type == 1) {// 修改地址
			// Edit mode requires a serializable "edit_data" extra. Its id is copied into
			// districtInfo.addressId so the record id is sent with the district fields.
			spaceData = (SpaceListData) getIntent().getExtras()
					.getSerializable("edit_data");
			nameEt.setText(spaceData.contacts);
			telephoneEt.setText(spaceData.mobile);
			// Province, city and district are joined with no separator. Setting this text is what
			// later makes the district flag true.
			districtTv.setText(spaceData.province + spaceData.city
					+ spaceData.district);
			addressEt.setText(spaceData.address);
			districtInfo.addressId = spaceData.id;
			districtInfo.province = spaceData.province;
			districtInfo.provinceCode = spaceData.provinceCode;
			districtInfo.city = spaceData.city;
			districtInfo.cityCode = spaceData.cityCode;
			districtInfo.district = spaceData.district;
			districtInfo.districtCode = spaceData.districtCode;
		}
	}

	/**
	 * @Title: addOrEditAddressInfo
	 * @Description: 添加或修改收货地址
	 * @param contacts
	 *            收货联系人姓名
	 * @param mobile
	 *            收货联系人电话
	 * @param address
	 *            收货地址
	 * @param districtInfo
	 *            地区信息
	 * @return void 返回类型
	 */
	private void addOrEditAddressInfo(String contacts, String mobile,
			String address, DistrictInfo districtInfo) {
		RequestParams params;
		// Add and edit differ only in how the parameters are built; both go to the same save URL.
		if (type == 0) {
			params = GetParamsUtils.getInstance().addAddressParams(contacts,
					mobile, address, districtInfo);
		} else {
			params = GetParamsUtils.getInstance().editAddressParams(contacts,
					mobile, address, districtInfo);
		}
		HttpSendUtils.getInstance().sendHttpRequest(
				"https://api.shop.example/mobileaddress.do?ac=saveAddress",
				params,
				new MyRequestCallBack<String>(this) {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							boolean isCanExtend) {
						// When isCanExtend is false nothing happens here. Otherwise the raw JSON
						// string is handed to the handler for parsing.
						if (isCanExtend) {
							Message msg = new Message();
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
	 * Created when the activity is constructed, so handleMessage runs on the activity's main
	 * looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CommonProt prot = JsonUtils.getInstance().getJsonData(
					(String) msg.obj, CommonProt.class);
			// The server message is shown whatever the status. Any status other than 1 leaves the
			// form open for another try.
			CommonUtils.showToast(AddOrEditSpaceActivity.this, prot.msg);
			if (prot.status == 1) {
				setResult(RESULT_OK, null);
				finish();
			}
		};
	};

	public void setSaveBtnClickable() {
		// districtTv has no watcher, so its state is read from the visible text on every check
		// instead.
		String districtTxt = districtTv.getText().toString().trim();
		if (!TextUtils.isEmpty(districtTxt)) {
			isHaveDistrict = true;
		} else {
			isHaveDistrict = false;
		}

		if (isHaveName && isHaveTelephone && isHaveDistrict && isHaveAddress) {
			saveBtn.setEnabled(true);
		} else {
			saveBtn.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, a null intent or other request codes leave the current district
		// unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			String district = bundle.getString("district");
			// The picker returns a whole new DistrictInfo, which drops the address id set during
			// edit prefill.
			districtInfo = (DistrictInfo) bundle.getSerializable("districtInfo");
			// spaceData is non-null only in edit mode. This restores the address id so the edit
			// request still targets the same record.
			if (spaceData != null) {
				districtInfo.addressId = spaceData.id;
			}
			districtTv.setText(district);
			setSaveBtnClickable();
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

}
