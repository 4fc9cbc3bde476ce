/*
 * Taps each of TestLoginActivity's four buttons in turn and waits, after each, until a log line
 * under tag "TAG" holds the matching reply message.
 */
package cn.nordeza.test;

import cn.nordeza.AppTest;
import cn.nordeza.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TestLoginActivityTest extends AppTest {

	/** The LAN address the screen names is reached through the proxy setting, i.e. the backend replacement. */
	@Test
	public void itsFourButtonsReachTheBackendAndLogTheReplies() throws Exception {
		TestLoginActivity test = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
		int[] buttons = { R.id.login_btn, R.id.register_btn, R.id.logout_btn, R.id.find_password_btn };
		String[] replies = { "用户名或密码错误", "验证码错误", "已退出登录", "该手机号未注册" };
		for (int i = 0; i < buttons.length; i++) {
			tap(test, buttons[i]);
			// Matches the msg field as it appears in the logged JSON, quotes included, so the text
			// has to be the field's whole value.
			String reply = "\"msg\":\"" + replies[i] + "\"";
			idleUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.contains(reply)));
		}
	}
}
