/*
 * Signs a user in with a mobile number or email and a password, and adds an image-code check once
 * the server has rejected three attempts. Three text watchers keep one "has text" flag per field
 * and call setLoginBtnClickable, which enables the button from those flags and from whether the
 * code row is visible. A click checks the account format and, after three failures, the typed
 * code; then login posts the credentials and getJosonData handles the reply. On success the user
 * id, token and data go to Constant, preferences and the database, and the screen closes; on
 * failure errorCount rises and may reveal the code row.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.prot.id1001.GetLoginProt;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GenerateValidCodeUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

public class LoginActivity extends BaseActivity
{
	private EditText userNameEt, userPasswordEt, validCodeEt;
	private Button loginBtn;
	private ImageView validCodeIv;
	private LinearLayout validCodeLayout;
	private TextView forgetPasswordBtn, registerBtn;
	/**
	 * Text of the code shown in validCodeIv; changeValidCode and the login click both refresh it
	 * from GenerateValidCodeUtils.
	 */
	private String realImageCode;
	/**
	 * Counts rejected logins for this activity instance. Nothing here resets it, so once it
	 * reaches 3 every later attempt needs the image code.
	 */
	private int errorCount = 0;
	/**
	 * Each flag mirrors whether its field is non-empty. Together with the code row's visibility,
	 * these flags are all that setLoginBtnClickable reads.
	 */
	private boolean isHaveUserName = false, isHavePassword = false,
			isHaveValidCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.loginTitle);
		setRightBtnVisible(View.INVISIBLE);
		initView();
	}

	private void initView()
	{
		userNameEt = (EditText) findViewById(R.id.login_userName);
		userPasswordEt = (EditText) findViewById(R.id.login_userPassword);
		validCodeLayout = (LinearLayout) findViewById(R.id.login_validLayout);
		validCodeEt = (EditText) findViewById(R.id.login_validCode);
		validCodeIv = (ImageView) findViewById(R.id.valid_code);
		// Tapping the image draws a new code, and the expected answer changes with it.
		validCodeIv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				changeValidCode();
			}
		});

		userNameEt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

				// Length 0 clears the flag, so deleting the last character disables the button
				// again.
				if (s.length() > 0)
				{
					isHaveUserName = true;
				}
				else
				{
					isHaveUserName = false;
				}
				setLoginBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		userPasswordEt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

				if (s.length() > 0)
				{
					isHavePassword = true;
				}
				else
				{
					isHavePassword = false;
				}
				setLoginBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		validCodeEt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

				// This flag only matters while the code row is visible; before the third failure
				// setLoginBtnClickable ignores it.
				if (s.length() > 0)
				{
					isHaveValidCode = true;
				}
				else
				{
					isHaveValidCode = false;
				}
				setLoginBtnClickable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		loginBtn = (Button) findViewById(R.id.login_btn);
		// Starts disabled because every field is empty and no watcher has fired yet.
		loginBtn.setEnabled(false);
		loginBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The watchers count untrimmed text, so a password of only spaces enables the
				// button but is sent here as an empty string.
				String userName = userNameEt.getText().toString().trim();
				String password = userPasswordEt.getText().toString().trim();
				// The account must pass either the mobile-number or the email check; anything else
				// shows a toast and sends no request.
				if (CommonUtils.isMobileNO(userName)
						|| CommonUtils.isEmail(userName))
				{
					// after three failed attempts the image code must match
					if (errorCount >= 3)
					{
						// The expected code is read from the generator just before comparing. The
						// comparison ignores letter case and the spaces trimmed from the input.
						realImageCode = GenerateValidCodeUtils.getInstance()
								.getCode();
						if (!validCodeEt.getText().toString().trim()
								.equalsIgnoreCase(realImageCode))
						{
							CommonUtils.showToast(LoginActivity.this,
									R.string.valid_code_error);
							// A wrong code draws a new image so the same one cannot be retried,
							// and no request is sent.
							changeValidCode();
							return;
						}
					}
					login(userName, password);
				}
				else
				{
					CommonUtils.showToast(LoginActivity.this,
							R.string.account_error);
					return;
				}

			}
		});
		forgetPasswordBtn = (TextView) findViewById(R.id.login_forgetPassword);
		forgetPasswordBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				Bundle bundle = new Bundle();
				// Both links open RegisterActivity. The only difference is this "type" extra: 1
				// here, 0 from the register link.
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		registerBtn = (TextView) findViewById(R.id.login_register);
		registerBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void login(String userName, String password)
	{

		// Parameters come from GetParamsUtils, and the reply comes back through a
		// MyRequestCallBack bound to this activity. onStart, onLoading and onFailure only keep the
		// base callback's behaviour.
		RequestParams params = GetParamsUtils.getInstance().getLogverifyParams(
				userName, password);
		HttpSendUtils.getInstance().sendHttpRequest(
				"https://www.app-server.example/mobileuser.do?ac=logverify", params,
				new MyRequestCallBack<String>(this)
				{
					@Override
					public void onStart()
					{

						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading)
					{

						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							boolean isCanExtend)
					{
						// The reply is parsed only when isCanExtend is true; otherwise nothing
						// happens here and errorCount stays unchanged.
						if (isCanExtend)
						{
							getJosonData(responseInfo.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{

						super.onFailure(error, msg);
					}

				});
	}

	public void getJosonData(String result)
	{

		GetLoginProt model = JsonUtils.getInstance()
				.getJsonData(result, GetLoginProt.class);
		// Status 1 means success; any other status counts as a failed attempt and shows the
		// server's msg.
		if (model.status == 1)
		{
			// These Constant fields hold the session for other screens. MainActivity, for
			// instance, treats USER_ID -1 as signed out.
			Constant.USER_ID = model.data.id;
			Constant.TOKEN = model.token;
			Constant.loginData = model.data;
			SPStorage.getInstance(LoginActivity.this).saveUserId(model.data.id);
			saveToDb(model);
			CommonUtils.showToast(LoginActivity.this, R.string.login_success);
			finish();
		}
		else
		{
			// On the third failure errorCount goes from 2 to 3, which shows the code row, disables
			// the button and draws a fresh image. The first two failures keep the row hidden.
			errorCount++;
			if (errorCount >= 3)
			{
				validCodeLayout.setVisibility(View.VISIBLE);
				// The code field may still be empty, so the button is disabled here. The next
				// keystroke reruns setLoginBtnClickable, which now also requires the code.
				loginBtn.setEnabled(false);
				changeValidCode();
			}
			else
			{
				validCodeLayout.setVisibility(View.GONE);
			}
			Toast.makeText(LoginActivity.this, model.msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void saveToDb(GetLoginProt model)
	{

		SaveUserInfo userInfo = new SaveUserInfo();
		userInfo.id = model.data.id;
		userInfo.token = model.token;
		userInfo.name = model.data.name;
		// The stored image path is prefixed with the image server base, so "a.png" is saved as the
		// base followed by "a.png".
		userInfo.headImg = "http://www.app-server.example:8098/Images/"
				+ model.data.headImg;
		userInfo.level = model.data.level;
		userInfo.nickName = model.data.nickName;
		userInfo.password = model.data.password;
		userInfo.sex = model.data.sex;
		userInfo.birthday = model.data.birthday;
		userInfo.mobile = model.data.mobile;
		userInfo.email = model.data.email;
		DatabaseUtils.getInstance(LoginActivity.this).saveUserInfo(userInfo);
	}

	public void changeValidCode()
	{

		validCodeIv.setImageBitmap(GenerateValidCodeUtils.getInstance()
				.createBitmap());
		// getCode is read after createBitmap, so realImageCode refers to the image just set.
		realImageCode = GenerateValidCodeUtils.getInstance().getCode();
	}

	public void setLoginBtnClickable()
	{

		// With the code row visible, all three fields must have text; otherwise only account and
		// password are needed. After a third failure, for example, filled name and password with
		// an empty code keep the button disabled.
		if (validCodeLayout.getVisibility() == View.VISIBLE)
		{
			if (isHaveUserName && isHavePassword && isHaveValidCode)
			{
				loginBtn.setEnabled(true);
			}
			else
			{
				loginBtn.setEnabled(false);
			}
		}
		else
		{
			if (isHaveUserName && isHavePassword)
			{
				loginBtn.setEnabled(true);
			}
			else
			{
				loginBtn.setEnabled(false);
			}
		}
	}

	@Override
	public void changeNetState(boolean isConnectNetWork)
	{

	}

	@Override
	public void onLeftClick()
	{

		// The title bar's left button simply closes the screen.
		finish();
	}

	@Override
	public void onRightClick()
	{

	}

}
