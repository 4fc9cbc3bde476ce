/*
 * Drives the SMS code step of registration (type 0) or password reset (any other type) for the
 * phone number the caller passes in. The resend button asks the server for a code, and a success
 * starts a 60-step countdown. update() advances the countdown on each tick from the observer
 * registered under key 1000, and the handler draws it. The server checks the typed code; on
 * success the number, the stored code and the type go to SetPasswordActivity.
 * Constant.lastLeftTime keeps the remaining count so a later visit can resume it.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1001.GetIdentifyCodeProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.utils.ObserverUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.util.Observable;
import java.util.Observer;

public class IdentifyingCodeActivity extends BaseActivity implements Observer{

	private EditText identifyEt;
	private Button nextBtn;
	private TextView regetBtn;
	private String telephone;
	private int type;
	/**
	 * Steps left before another code may be requested; it only counts down while getIdentifyFlag
	 * is true.
	 */
	private int time = 60;
	private boolean getIdentifyFlag = false;
	/**
	 * Created on the thread that builds the activity, so button changes posted from update() run
	 * on that thread's looper. Each message redraws the button. At 0 or below the countdown ends
	 * and the button is enabled with the reget label; otherwise it shows the remaining count, for
	 * example 59 after the first tick.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (time <= 0) {
				getIdentifyFlag = false;
				regetBtn.setEnabled(true);
				regetBtn.setText(getResources().getString(R.string.reget));
			} else {
				String txt = String.format(getResources().getString(R.string.reget_after_sec), time);
				regetBtn.setText(txt);
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identifying_code);
		
		Bundle bd = this.getIntent().getExtras();
		telephone = bd.getString("tele_number");
		type = bd.getInt("type");
		if (type == 0) {
			setTitle(R.string.title_register);
			setRightBtnVisible(View.INVISIBLE);
		} else {
			setTitle(R.string.title_re_password);
			setRightBtnVisible(View.INVISIBLE);
		}
		
		initView();
		// The next button starts disabled and is enabled only while the code field holds at least
		// one character.
		nextBtn.setEnabled(false);
	}
	
	private void initView() {
		identifyEt = (EditText) findViewById(R.id.identifying_et);
		// The watcher refers to nextBtn, which is assigned further down in this method. That works
		// because the watcher only runs on later edits.
		identifyEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0){
					nextBtn.setEnabled(true);
				}else{
					nextBtn.setEnabled(false);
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
		
		regetBtn = (TextView) findViewById(R.id.reget_identifying_code);
		regetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getIdentifyCode(telephone);
			}
		});
		
		nextBtn = (Button) findViewById(R.id.next_step);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkValidNum(telephone, identifyEt.getText().toString().trim());
			}
		});
	}

	@Override
	public void onLeftClick() {
		back();
		
	}

	@Override
	public void onRightClick() {
		
	}
	
	/**
	 * 获取短信验证码
	 * @param teleNumber
	 */
	private void getIdentifyCode(String teleNumber) {
		
		RequestParams params = GetParamsUtils.getInstance().getSmsVerifyCodeParams(teleNumber, type);
		
		HttpSendUtils.getInstance().sendHttpRequest("https://api.shop.example/mobileuser.do?ac=getSmsVerifyCode", params, new MyRequestCallBack<String>(this) {

			public void onStart() {
				super.onStart();
			};
	
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if(isCanExtend){
					getJosonData(responseInfo.result);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	private void checkValidNum(String mobile, String random) {
		
		RequestParams params = GetParamsUtils.getInstance().checkValidNumParams(mobile, random);
		
		HttpSendUtils.getInstance().sendHttpRequest("https://api.shop.example/mobileuser.do?ac=checkValidNum", params, new MyRequestCallBack<String>(this) {

			public void onStart() {
				super.onStart();
			};
	
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if(isCanExtend){
					CommonProt commProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					// On a valid code the ticks stop reaching this screen and the remaining count
					// is saved so a return can resume it. The phone number, the code kept by
					// getJosonData and the type then go on to the next screen.
					if (commProt.status == 1) {
						ObserverUtils.getInstance().removeObserver(1000);
						Constant.lastLeftTime = time;
						Intent it = new Intent(IdentifyingCodeActivity.this, SetPasswordActivity.class);
						Bundle bd = new Bundle();
						bd.putString("tele_number", telephone);
						bd.putString("valid_code", Constant.validCode);
						bd.putInt("type", type);
						it.putExtras(bd);
						IdentifyingCodeActivity.this.startActivity(it);
					} else {
						CommonUtils.showToast(IdentifyingCodeActivity.this, commProt.msg);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	public void getJosonData(String result) {
		GetIdentifyCodeProt data = JsonUtils.getInstance().getJsonData(result, GetIdentifyCodeProt.class);
		// Status 1 restarts the countdown at 60 and keeps the returned code in Constant.validCode
		// for the next screen. Status -2 is handled below, and any other status changes nothing.
		if (data.status == 1) {
			CommonUtils.showToast(this, R.string.identifying_code_send);
			getIdentifyFlag = true;
			time = 60;
			regetBtn.setEnabled(false);
			Constant.validCode = data.data.verifyCode;
		} else if (data.status == -2){
			// requested again too soon: resume the remaining countdown
			getIdentifyFlag = true;
			time = Constant.lastLeftTime;
			regetBtn.setEnabled(false);
			CommonUtils.showToast(this, data.msg);
		}
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

	@Override
	public void update(Observable observable, Object data) {
		// one countdown step per timer tick while waiting to resend
		if (getIdentifyFlag) {
			// Clamps a negative value, such as a restored lastLeftTime below zero, to zero.
			// Otherwise it counts down one step. The handler ends the countdown once time reaches
			// 0, for example 60 ticks after a fresh code.
			if (time < 0) {
				time = 0;
				handler.sendEmptyMessage(0);
			} else {
				time--;
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ObserverUtils.getInstance().addObserver(1000, this);
		// Each visit starts with no countdown running and the resend button enabled, even if a
		// countdown was running before the screen was left.
		getIdentifyFlag = false;
		regetBtn.setEnabled(true);
		regetBtn.setText(getResources().getString(R.string.try_again_after));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the remaining count and unregisters key 1000 so ticks stop reaching this activity.
		Constant.lastLeftTime = time;
		ObserverUtils.getInstance().removeObserver(1000);
	}
}
