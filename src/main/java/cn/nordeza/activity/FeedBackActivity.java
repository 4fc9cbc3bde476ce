/*
 * Collects feedback text and posts it to the server's addOpinion action. The submit button checks
 * the trimmed text on the device first, so only non-empty input reaches addOpinion. The request
 * callback then shows the server's message and closes the screen on success. The right title
 * button is hidden and its handler does nothing.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private EditText contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle(R.string.feedback_title);
		setRightBtnVisible(View.INVISIBLE);
		contentEt = (EditText) findViewById(R.id.feedback_content_et);
		findViewById(R.id.feedback_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces or newlines counts as empty and sends no
				// request.
				String content = contentEt.getText().toString().trim();
				if (content.length() == 0) {
					CommonUtils.showToast(FeedBackActivity.this, R.string.feedback_empty);
				} else {
					addOpinion(content);
				}
			}
		});
	}

	/**
	 * 提交反馈：提示服务端返回的msg，成功后关闭页面
	 */
	private void addOpinion(String content) {
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app.example/mobileuser.do?ac=addOpinion",
				GetParamsUtils.getInstance().addOpinionParams(content), new MyRequestCallBack<String>(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				// When isCanExtend is false nothing happens here, so the screen stays open and the
				// typed text is kept.
				if (isCanExtend) {
					CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					CommonUtils.showToast(FeedBackActivity.this, commonProt.msg);
					// The message is shown for any status, but only status 1 closes the page;
					// otherwise the user can edit the text and send it again.
					if (commonProt.status == 1) {
						finish();
					}
				}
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

	@Override
	public void changeNetState(boolean isConnectNetWork) {
	}
}
