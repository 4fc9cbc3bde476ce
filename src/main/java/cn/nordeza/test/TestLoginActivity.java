/*
 * Test screen that posts login, registration, logout and password-recovery requests to one server
 * endpoint, each chosen by its ac query value and filled with fixed field values. onCreate first
 * reads telephony details, shows the device id and model in a toast and logs the full set. It then
 * calls initView, which binds four buttons, each to one request method. Every request method
 * builds its own RequestParams and HttpUtils, posts asynchronously and only logs the reply or
 * failure. The TelephonyManager set in onCreate supplies deviceId to all four requests.
 */
package cn.nordeza.test;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.nordeza.R;
import cn.nordeza.xutils.HttpUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;
import cn.nordeza.xutils.http.callback.RequestCallBack;
import cn.nordeza.xutils.http.client.HttpRequest;

public class TestLoginActivity extends Activity {
	
	private EditText userNameTxt;
	private EditText userPasswordTxt;

	private Button loginBtn;
	private Button registerBtn;
	private Button logoutBtn;
	private Button findPasswordBtn;

	private TelephonyManager tm;

	private String token;
	private String userid;

	/**
	 * Order matters here: tm must be set before initView wires the buttons, because every request
	 * method reads the device id from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_muse_action);

		// getSystemService returns a plain Object, hence the cast. This one manager is reused by
		// every request method.
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		/** 本机手机状态 **/
		String tmDevice, tmSoftwareVersion, tmPhone, networkCountryIso, networkOperator,
				networkOperatorName, networkType, phoneType, simCountryIso, simOperator,
				simOperatorName, simSerialNumber, simState, subscriberId, voiceMailNumber,
				deviceBand;
		// Each string starts with a newline and a label, so the joined text logs one property per
		// line. getDeviceId needs the READ_PHONE_STATE permission, or Android throws a
		// SecurityException.
		tmDevice = "\nDeviceId(IMEI) = " + tm.getDeviceId();
		tmSoftwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		tmPhone = "\nLine1Number = " + tm.getLine1Number();
		networkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		networkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();
		networkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		// getNetworkType, getPhoneType and getSimState return int codes, which are logged as
		// numbers, not names.
		networkType = "\nNetworkType = " + tm.getNetworkType();
		phoneType = "\nPhoneType = " + tm.getPhoneType();
		simCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();
		simOperator = "\nSimOperator = " + tm.getSimOperator();
		simOperatorName = "\nSimOperatorName = " + tm.getSimOperatorName();
		simSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();
		simState = "\nSimState = " + tm.getSimState();
		subscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
		voiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();
		deviceBand = "\ndeviceBand = " + android.os.Build.MODEL; // 设备型号
		// Only the device id and model go in the long toast. The full set goes to the log below.
		Toast.makeText(
				TestLoginActivity.this,
				"deviceId:" + tm.getDeviceId() + ",deviceBand:"
						+ android.os.Build.MODEL, Toast.LENGTH_LONG).show();

		String info = tmDevice + tmSoftwareVersion + tmPhone + networkCountryIso
				+ networkOperator + networkOperatorName + networkType + phoneType
				+ simCountryIso + simOperator + simOperatorName + simSerialNumber
				+ simState + subscriberId + voiceMailNumber + deviceBand;
		// Logged at error level, so it still shows when lower log levels are filtered out.
		Log.e("info", info);

		initView();
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {
		// findViewById returns a View, hence the casts. The ids must exist in the test_muse_action
		// layout, or the lookup returns null and the listener setup throws.
		userNameTxt = (EditText) findViewById(R.id.user_name_txt);
		userPasswordTxt = (EditText) findViewById(R.id.user_password_txt);

		loginBtn = (Button) findViewById(R.id.login_btn);
		// Each listener only forwards to one request method. Every click sends a new request, even
		// while an earlier one is still pending.
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});

		logoutBtn = (Button) findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});

		findPasswordBtn = (Button) findViewById(R.id.find_password_btn);
		findPasswordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findPassword();
			}
		});

	}

	/**
	 * 登录
	 */
	private void login() {
		// Body parameters form a POST form. All values are fixed test account data except
		// deviceId, which is read from tm when the click happens.
		RequestParams params = new RequestParams();
		params.addBodyParameter("appId", "1001");
		params.addBodyParameter("clientType", "1");
		params.addBodyParameter("deviceId", tm.getDeviceId());
		params.addBodyParameter("deviceBand", "android");
		params.addBodyParameter("name", "13000000001");
		params.addBodyParameter("password", "PASSWORD_PLACEHOLDER");
		// The empty validcode is still sent as a field.
		params.addBodyParameter("validcode", "");

		HttpUtils http = new HttpUtils();
		// 1000 * 10 gives 10000 ms, ten seconds of response-cache expiry. It applies only to this
		// HttpUtils, which is created anew on each call.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		// send returns at once, and the outcome arrives later in onSuccess or onFailure. The ac
		// value logverify selects login on the endpoint the other methods share.
		http.send(HttpRequest.HttpMethod.POST,
				"https://192.168.3.188:8080/nordeza/mobileuser.do?ac=logverify",
				params, new RequestCallBack<String>() {

					// onStart and onLoading are empty, so no progress is shown.
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					// Logs the raw reply body without parsing it, so token and userid are not
					// filled from it.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						Log.e("TAG", "success......");
					}

					// Logs the exception message, the stack trace and the failure text. There is
					// no retry and nothing is shown to the user.
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", error.getMessage());
						error.printStackTrace();
						Log.e("TAG", msg);
						Log.e("TAG", "fail......");
					}
				});
	}

	/**
	 * 注册
	 */
	private void register() {

		// Same shape as login, but the account goes under the key mobile and a fixed code under
		// validCode, spelled with a capital C.
		RequestParams params = new RequestParams();
		params.addBodyParameter("appId", "1001");
		params.addBodyParameter("clientType", "1");
		params.addBodyParameter("deviceId", tm.getDeviceId());
		params.addBodyParameter("deviceBand", "android");
		params.addBodyParameter("validCode", "2222");
		params.addBodyParameter("password", "PASSWORD_PLACEHOLDER");
		params.addBodyParameter("mobile", "13000000002");

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		// ac=register on the same endpoint. The reply is only logged.
		http.send(HttpRequest.HttpMethod.POST,
				"https://192.168.3.188:8080/nordeza/mobileuser.do?ac=register",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						Log.e("TAG", "success......");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", error.getMessage());
						error.printStackTrace();
						Log.e("TAG", msg);
						Log.e("TAG", "fail......");
					}
				});
	}

	/**
	 * 退出
	 */
    public void logout(){
		// userid and token are read when the button is clicked, so they are posted with whatever
		// values the fields hold at that moment.
		RequestParams params = new RequestParams();
		params.addBodyParameter("appId", "1001");
		params.addBodyParameter("clientType", "1");
		params.addBodyParameter("deviceId", tm.getDeviceId());
		params.addBodyParameter("deviceBand", "android");
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("token", token);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		// ac=logout. As with the others, the response is logged and no local state is changed.
		http.send(
				HttpRequest.HttpMethod.POST,
				"https://192.168.3.188:8080/nordeza/mobileuser.do?ac=logout",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						Log.e("TAG", "success......");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", error.getMessage());
						error.printStackTrace();
						Log.e("TAG", msg);
						Log.e("TAG", "fail......");
					}
				});
    }

    /**
     * 找回密码
     */
    private void findPassword() {
        // Password recovery posts the mobile number, a fixed SMS code under the key smsCode and
        // the new password.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appId", "1001");
        params.addBodyParameter("clientType", "1");
        params.addBodyParameter("deviceId", tm.getDeviceId());
        params.addBodyParameter("deviceBand", "android");
        params.addBodyParameter("mobile", "13000000001");
        params.addBodyParameter("smsCode", "12345");
        params.addBodyParameter("password", "PASSWORD_PLACEHOLDER");

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000 * 10);
        // ac=getpassword on the same endpoint. Success and failure are only logged.
        http.send(HttpRequest.HttpMethod.POST,
                "https://192.168.3.188:8080/nordeza/mobileuser.do?ac=getpassword",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TAG", responseInfo.result);
                        Log.e("TAG", "success......");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("TAG", error.getMessage());
                        error.printStackTrace();
                        Log.e("TAG", msg);
                        Log.e("TAG", "fail......");
                    }
                });
    }
    
}
