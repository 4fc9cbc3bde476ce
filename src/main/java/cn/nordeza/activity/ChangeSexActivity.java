/*
 * Screen for choosing the user's sex among codes 0, 1 and 2 (man, woman, secret by the layout
 * ids). It marks the current code from Constant.loginData.sex, and each row tap moves the check
 * mark at once and sends the new code to the server. Only a status-1 response updates the
 * in-memory login data and the local database row for Constant.USER_ID and closes the screen.
 * Other statuses toast the server message and leave the new mark showing.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/***
 * 修改性别
 * 
 */
public class ChangeSexActivity extends BaseActivity {
	private RelativeLayout manLayout;
	private RelativeLayout womanLayout;
	private RelativeLayout secretLayout;
	private ImageView manCheckIv;
	private ImageView womanCheckIv;
	private ImageView secretCheckIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		setTitle(R.string.edit_sex);
		setRightBtnVisible(View.INVISIBLE);
		initView();
		// 根据当前性别设置选中标识位
		manCheckIv.setBackgroundResource((Constant.loginData.sex == 0) ? R.drawable.mine_system_setting_clicked
				: R.color.clear_color);
		womanCheckIv.setBackgroundResource((Constant.loginData.sex == 1) ? R.drawable.mine_system_setting_clicked
				: R.color.clear_color);
		secretCheckIv.setBackgroundResource((Constant.loginData.sex == 2) ? R.drawable.mine_system_setting_clicked
				: R.color.clear_color);
	}

	private void initView() {
		manCheckIv = (ImageView) findViewById(R.id.imgStatus_01);
		womanCheckIv = (ImageView) findViewById(R.id.imgStatus_02);
		secretCheckIv = (ImageView) findViewById(R.id.imgStatus_03);
		// 男
		manLayout = (RelativeLayout) findViewById(R.id.man_layout);
		manLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mark moves before the request is sent, so it can show a choice the server
				// has not accepted.
				manCheckIv
						.setBackgroundResource(R.drawable.mine_system_setting_clicked);
				womanCheckIv.setBackgroundResource(R.color.clear_color);
				secretCheckIv.setBackgroundResource(R.color.clear_color);
				modifyUserSex(0);
			}
		});
		// 女
		womanLayout = (RelativeLayout) findViewById(R.id.woman_layout);
		womanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manCheckIv.setBackgroundResource(R.color.clear_color);
				womanCheckIv
						.setBackgroundResource(R.drawable.mine_system_setting_clicked);
				secretCheckIv.setBackgroundResource(R.color.clear_color);
				modifyUserSex(1);
			}
		});

		// 保密
		secretLayout = (RelativeLayout) findViewById(R.id.secret_layout);
		secretLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manCheckIv.setBackgroundResource(R.color.clear_color);
				womanCheckIv.setBackgroundResource(R.color.clear_color);
				secretCheckIv
						.setBackgroundResource(R.drawable.mine_system_setting_clicked);
				modifyUserSex(2);
			}
		});
	}

	/**
	 * @Title: modifyUserSex
	 * @Description: 修改用户性别
	 * @param sex
	 *            0表示男，1表示女，2表示保密
	 * @return void 返回类型
	 */
	private void modifyUserSex(final int sex) {
		// sex is final so the async callback can store the same value once the server accepts it.
		RequestParams params = GetParamsUtils.getInstance()
				.getModifyUserSexInfoParams(sex);
		HttpSendUtils.getInstance().sendHttpRequest("https://api.shop.example/mobileuser.do?ac=modifyUserInfo",
				params, new MyRequestCallBack<String>(this) {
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
						// When isCanExtend is false the response is ignored and the screen stays
						// open.
						if (isCanExtend) {
							CommonProt prot = JsonUtils
									.getInstance().getJsonData(
											responseInfo.result,
											CommonProt.class);
							if (prot.status == 1) {
								// Memory is updated before the database, and the screen closes
								// only after both writes.
								Constant.loginData.sex = sex;
								DatabaseUtils.getInstance(
										ChangeSexActivity.this).modifySex(sex,
										Constant.USER_ID);
								finish();
							} else {
								CommonUtils.showToast(ChangeSexActivity.this,
										prot.msg);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}

	@Override
	public void onLeftClick() {
		// Leaves through back(), which finishes the activity AppManager reports as current.
		back();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {

	}
}
