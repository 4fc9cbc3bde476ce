/*
 * Collects a phone number either for registration (type 0) or for password recovery (any other
 * type), as given by the intent extra "type". Registration shows the agreement checkbox, and
 * recovery shows a locally generated image code. Three flags record whether a phone number is
 * typed, a code is typed and the box is checked, and setNextBtnClickable recomputes the button
 * state whenever one changes. On Next the number's format is checked, recovery also checks the
 * image code, and isExistUser asks the server. Depending on type and the result, it opens
 * IdentifyingCodeActivity with the number and type, or shows a toast.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1002.GetIsExistUserProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GenerateValidCodeUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

public class RegisterActivity extends BaseActivity {
	private EditText telephoneEt;// 手机号
	private LinearLayout agreeLayout;// 用户协议
	private CheckBox agreeBtn;// 同意按钮
	private TextView agreementTv;// 用户协议内容

	private LinearLayout validCodeLayout;// 输入图片验证码
	private EditText validCodeEt;// 图片验证码
	private ImageView validCodeIv;// 验证码图片

	private Button nextBtn;// 下一步

	/**
	 * setNextBtnClickable acts only on 0 and 1, while onCreate treats every value other than 0 as
	 * recovery.
	 */
	private int type;// 0：注册 1：找回密码
	private String telephone;// 手机号
	/**
	 * Text of the image currently shown; changeValidCode replaces it together with the bitmap.
	 */
	private String realImageCode;// 真实的验证码

	private boolean isHavetTelephone = false;;// 是否填写了手机号码
	private boolean isHavetValidCode = false;;// 是否填写了图片验证码
	private boolean isAgreebtnChecked = false;;// 同意按钮是否被选择

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		// The starting intent must carry extras, or getExtras() returns null here.
		type = getIntent().getExtras().getInt("type");

		initView();

		if (type == 0) {
			setTitle(R.string.register_btn_txt);
			setRightBtnVisible(View.INVISIBLE);

			agreeLayout.setVisibility(View.VISIBLE);
		} else {
			setTitle(R.string.recovery_register_btn_txt);
			setRightBtnVisible(View.INVISIBLE);

			validCodeLayout.setVisibility(View.VISIBLE);
		}

		// When this changes the checkbox state, its listener sets the agreement flag; the button
		// still starts disabled because no phone number has been typed yet.
		agreeBtn.setChecked(true);
		nextBtn.setEnabled(false);
	}

	/**
	 * 实例化组件及控件的控制
	 * 
	 */
	private void initView() {
		telephoneEt = (EditText) findViewById(R.id.telephone_et);
		agreeLayout = (LinearLayout) findViewById(R.id.agree_layout);
		agreeBtn = (CheckBox) findViewById(R.id.agree_btn);
		agreementTv = (TextView) findViewById(R.id.agreement_tv);
		validCodeLayout = (LinearLayout) findViewById(R.id.valid_code_layout);
		validCodeEt = (EditText) findViewById(R.id.valid_code_et);
		validCodeIv = (ImageView) findViewById(R.id.valid_code_iv);
		nextBtn = (Button) findViewById(R.id.next_btn);

		telephoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only checks that the field is not empty; the number's format is checked when
				// Next is clicked.
				if (s.length() > 0) {
					isHavetTelephone = true;
				} else {
					isHavetTelephone = false;
				}

				setNextBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		validCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					isHavetValidCode = true;
				} else {
					isHavetValidCode = false;
				}

				setNextBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		agreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isAgreebtnChecked = isChecked;

				setNextBtnClickable();
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in a field because the server callback later puts it in the bundle for
				// the next screen.
				telephone = telephoneEt.getText().toString().trim();

				if (!CommonUtils.isMobileNO(telephone)) {
					CommonUtils
							.showToast(RegisterActivity.this, R.string.error_telephone_number);
					return;
				}

				if (type == 0) {
					isExistUser(telephone);
				} else {
					// Case is ignored, so a typed "ab3x" matches "AB3X"; a wrong code also
					// replaces the image, so the user must read a new one.
					if (!validCodeEt.getText().toString().trim()
							.equalsIgnoreCase(realImageCode)) {
						CommonUtils
								.showToast(RegisterActivity.this,
										R.string.error_image_valid_code);
						changeValidCode();
						return;
					}

					isExistUser(telephone);
				}
			}
		});

		// Reads the code right after drawing the bitmap, in the same order changeValidCode uses.
		validCodeIv.setImageBitmap(GenerateValidCodeUtils.getInstance()
				.createBitmap());
		realImageCode = GenerateValidCodeUtils.getInstance().getCode();

		validCodeIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeValidCode();
			}
		});
	}

	/**
	 * 判断用户是否存在，走到此步骤说明手机号是对的
	 * 
	 */
	private void isExistUser(final String mobileOrEmail) {
		RequestParams params = GetParamsUtils.getInstance().isExistUserParams(
				mobileOrEmail);

		HttpSendUtils.getInstance().sendHttpRequest(
				"https://www.showapp.example/mobileuser.do?ac=isExistUser", params,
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
						if (isCanExtend) {
							GetIsExistUserProt isExistUserProt = JsonUtils
									.getInstance().getJsonData(
											responseInfo.result,
											GetIsExistUserProt.class);

							// Only status 1 is acted on; other statuses give the user no feedback
							// here.
							if (isExistUserProt.status == 1) {
								// 注册的时候看是否存在该用户（0可获取验证码，1存在该用户不可获取验证码）
								if (type == 0) {
									if (isExistUserProt.data.isExist == 1) {
										CommonUtils
												.showToast(
														RegisterActivity.this,
														R.string.error_telephone_number_existed);
									} else {
										// The number and type are passed on so
										// IdentifyingCodeActivity knows which flow it is in.
										Intent intent = new Intent(
												RegisterActivity.this,
												IdentifyingCodeActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("tele_number",
												telephone);
										bundle.putInt("type", type);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
								// 找回密码时看是否存在该用户（1可获取验证码，0不可获取验证码）
								else {
									if (isExistUserProt.data.isExist == 1) {
										Intent intent = new Intent(
												RegisterActivity.this,
												IdentifyingCodeActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("tele_number",
												telephone);
										bundle.putInt("type", type);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										CommonUtils
												.showToast(
														RegisterActivity.this,
														R.string.error_telephone_number_not_existed);
									}
								}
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
	 * 更换验证码
	 * 
	 */
	public void changeValidCode() {
		validCodeIv.setImageBitmap(GenerateValidCodeUtils.getInstance()
				.createBitmap());
		realImageCode = GenerateValidCodeUtils.getInstance().getCode();
	}
	
	/**
	 * 设置下一步按钮是否可点击
	 * 
	 */
	public void setNextBtnClickable() {
		// Example: in recovery with a number typed but an empty image code, the button is
		// disabled; for a type other than 0 or 1, the button keeps its current state.
		if (type == 0) {
			if (isHavetTelephone && isAgreebtnChecked) {
				nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}
		} else if (type == 1) {
			if (isHavetTelephone && isHavetValidCode) {
				nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}
		}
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
