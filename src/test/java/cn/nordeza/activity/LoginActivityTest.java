/*
 * Drives the login, registration and password-recovery screens end to end under Robolectric,
 * against a local backend whose records the tests read directly through Backend.server().data.
 * Each test taps and types through the AppTest helpers and waits with idleUntil for replies that
 * arrive asynchronously. It then checks the latest toast, the Constant fields, the stored
 * preferences, the local user database and the server's users and sessions. Registration and
 * recovery share the RegisterActivity, IdentifyingCodeActivity and SetPasswordActivity chain. The
 * "type" extra and the second argument of lastSmsCode tell the two flows apart: 0 for registering,
 * 1 for recovering.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.server.Data;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GenerateValidCodeUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

	/**
	 * Tapping the Me tab while logged out opens login. A successful email login must leave the
	 * user id and token in Constant, in preferences and in a server session, and must never write
	 * the token to the log. Once the main screen is brought back, it shows the user's name, level
	 * badge and avatar.
	 */
	@Test
	public void meTabLogsInAndShowsTheUser() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.personal_btn);
		LoginActivity login = next(main, LoginActivity.class);
		// Main is taken to the stopped state while login is in front, so that restart().resume()
		// below runs main's return-to-foreground path, which is where the logged-in user has to
		// appear.
		controller.pause().stop();
		type(login, R.id.login_userName, "zhangsan@mail.example");
		type(login, R.id.login_userPassword, "123456");
		tap(login, R.id.login_btn);
		// Login finishes itself once the server's reply has been handled, so waiting for
		// isFinishing covers the whole round trip.
		idleUntil(() -> login.isFinishing());
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Constant.USER_ID);
		assertEquals(1, SPStorage.getInstance(main).getUserId());
		assertTrue(Backend.server().data.sessions.stream().anyMatch(s -> s.userId == 1 && s.token.equals(Constant.TOKEN)));
		// No log message may contain the session token anywhere in its text.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(Constant.TOKEN)));
		String head = "http://www.app-server.example:8098/Images/gray.png";
		// The head image URL must already be cached in the local user table before main comes
		// back.
		assertEquals(head, DatabaseUtils.getInstance(main).getSaveUserInfoByUserId("1").headImg);
		controller.restart().resume();
		assertEquals("张三", text(main, R.id.user_name));
		// The level badge is checked by the resource its background drawable was created from, not
		// by its pixels.
		assertEquals(R.drawable.level3, shadowOf(main.findViewById(R.id.personal_level_iv).getBackground()).getCreatedFromResId());
		shows(main.findViewById(R.id.user_icon), head);
	}

	/**
	 * "zhangsan" is neither a mobile number nor an email, so it is refused on the spot with
	 * account_error. The first three wrong passwords for a real account each get the server's
	 * message. After the third, the image-code row appears and a wrong code is refused locally.
	 */
	@Test
	public void refusesWrongNamesPasswordsAndImageCodes() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_userName, "zhangsan");
		type(login, R.id.login_userPassword, "123456");
		tap(login, R.id.login_btn);
		assertEquals(login.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_userName, "13800000001");
		type(login, R.id.login_userPassword, "wrong");
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.GONE, login.findViewById(R.id.login_validLayout).getVisibility());
			tap(login, R.id.login_btn);
			// The account_error toast is already counted, so after failure i the total is i + 1:
			// for example 2 toasts after the first wrong password and 4 after the third.
			final int count = i + 1;
			idleUntil(() -> ShadowToast.shownToastCount() == count);
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		}
		// The image-code row was hidden before each of the three failed taps and is visible only
		// after the third.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_validLayout).getVisibility());
		// At this point, with the code field still empty, the login button is disabled.
		assertFalse(login.findViewById(R.id.login_btn).isEnabled());
		type(login, R.id.login_userPassword, "123456");
		String code = GenerateValidCodeUtils.getInstance().getCode();
		type(login, R.id.login_validCode, code + "x");
		tap(login, R.id.login_btn);
		assertEquals(login.getString(R.string.valid_code_error), ShadowToast.getTextOfLatestToast());
		// A wrong image code makes the generator produce a new code, so the old one can't be
		// retried.
		assertNotEquals(code, GenerateValidCodeUtils.getInstance().getCode());
		// The current code typed in lower case is accepted, which shows the comparison ignores
		// case.
		type(login, R.id.login_validCode, GenerateValidCodeUtils.getInstance().getCode().toLowerCase());
		tap(login, R.id.login_btn);
		idleUntil(() -> login.isFinishing());
		assertEquals(1, Constant.USER_ID);
	}

	/**
	 * Registration runs from the login screen: enter a mobile, fetch and enter the SMS code, set a
	 * six-character password. It ends on main's Me tab, logged in as the new user, whose record
	 * the server has stored.
	 */
	@Test
	public void registersThroughTheSmsCodeAndLandsLoggedInOnTheMeTab() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.login_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		assertTrue(((CheckBox) register.findViewById(R.id.agree_btn)).isChecked());
		type(register, R.id.telephone_et, "13900000009");
		tap(register, R.id.next_btn);
		// after waits for the started intent to appear, because the next screen opens only once
		// the server has answered.
		IdentifyingCodeActivity sms = after(register, IdentifyingCodeActivity.class);
		TextView reget = (TextView) sms.findViewById(R.id.reget_identifying_code);
		tap(sms, R.id.reget_identifying_code);
		idleUntil(() -> sms.getString(R.string.identifying_code_send).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reget.isEnabled());
		// The resend label counts down from the seconds remaining. Its 59-second text shows that
		// the countdown has started and that the button stays disabled while it runs.
		idleUntil(() -> reget.getText().toString().equals(sms.getString(R.string.reget_after_sec, 59)));
		// The server keeps the last code it sent for each mobile and purpose. Purpose 0 is
		// registration.
		type(sms, R.id.identifying_et, Backend.server().lastSmsCode("13900000009", 0));
		tap(sms, R.id.next_step);
		SetPasswordActivity password = after(sms, SetPasswordActivity.class);
		type(password, R.id.setPasswordEt, "abcdef");
		type(password, R.id.resetPasswordEt, "abcdef");
		tap(password, R.id.nextBtn);
		MainActivity main = after(password, MainActivity.class);
		assertTrue(password.isFinishing());
		// Index 2 is the new user, because the seed data holds two users, as the last assertion of
		// the next test confirms.
		Data.User user = Backend.server().data.users.get(2);
		assertEquals("13900000009 abcdef", user.mobile + " " + user.password);
		assertEquals(user.id, Constant.USER_ID);
		assertEquals("http://www.app-server.example:8098/Images/gray.png",
				DatabaseUtils.getInstance(main).getSaveUserInfoByUserId(user.id + "").headImg);
		assertTrue(main.findViewById(R.id.exit_account_btn).isShown());
		assertEquals(user.nickName, text(main, R.id.user_name));
	}

	/**
	 * Each screen of the registration chain is built directly from an intent carrying type 0 and
	 * the mobile, so each refusal can be checked without walking the whole chain first.
	 */
	@Test
	public void registrationRefusesBadOrRegisteredMobilesWrongCodesAndBadPasswords() throws Exception {
		Intent intent = new Intent().putExtra("type", 0).putExtra("tele_number", "13900000009");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// A 10-digit number is refused locally, before any request is made.
		type(register, R.id.telephone_et, "1390000000");
		tap(register, R.id.next_btn);
		assertEquals(register.getString(R.string.error_telephone_number), ShadowToast.getTextOfLatestToast());
		// 13800000001 already belongs to a seeded user, so the server refuses it and no next
		// screen is started.
		type(register, R.id.telephone_et, "13800000001");
		tap(register, R.id.next_btn);
		idleUntil(() -> register.getString(R.string.error_telephone_number_existed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
		IdentifyingCodeActivity sms = Robolectric.buildActivity(IdentifyingCodeActivity.class, intent).setup().get();
		tap(sms, R.id.reget_identifying_code);
		idleUntil(() -> Backend.server().lastSmsCode("13900000009", 0) != null);
		// Prefixing "x" turns the real code into a wrong one while keeping it fresh.
		type(sms, R.id.identifying_et, "x" + Backend.server().lastSmsCode("13900000009", 0));
		tap(sms, R.id.next_step);
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(sms).getNextStartedActivity());
		SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
		// Five characters is one below the six that "abcdef" in the previous test shows to be
		// accepted.
		type(password, R.id.setPasswordEt, "abcde");
		type(password, R.id.resetPasswordEt, "abcde");
		tap(password, R.id.nextBtn);
		assertEquals(password.getString(R.string.pass_word_length), ShadowToast.getTextOfLatestToast());
		type(password, R.id.setPasswordEt, "abcdef");
		type(password, R.id.resetPasswordEt, "abcdeg");
		tap(password, R.id.nextBtn);
		assertEquals(password.getString(R.string.two_password_not_equal), ShadowToast.getTextOfLatestToast());
		idleUntil(() -> true);// a request sent anyway has answered by now
		// Neither refused password created a user, so the seed's two users are still the only
		// ones.
		assertEquals(2, Backend.server().data.users.size());
	}

	/**
	 * "Forgot password" reuses RegisterActivity in recovery mode, which also asks for an image
	 * code. A registered mobile and a correct code lead to an SMS step with purpose 1 and a
	 * password screen whose button reads "save". Afterwards only the new password logs in.
	 */
	@Test
	public void recoversAForgottenPasswordThroughTheImageAndSmsCodes() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.login_forgetPassword);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.telephone_et, "13800000001");
		// A wrong image code is refused before the mobile is checked with the server.
		type(register, R.id.valid_code_et, GenerateValidCodeUtils.getInstance().getCode() + "x");
		tap(register, R.id.next_btn);
		assertEquals(register.getString(R.string.error_image_valid_code), ShadowToast.getTextOfLatestToast());
		// A correct image code with an unregistered mobile goes to the server, which answers
		// not_existed.
		type(register, R.id.telephone_et, "13900000009");
		type(register, R.id.valid_code_et, GenerateValidCodeUtils.getInstance().getCode());
		tap(register, R.id.next_btn);
		idleUntil(() -> register.getString(R.string.error_telephone_number_not_existed).equals(ShadowToast.getTextOfLatestToast()));
		// The image code is still in its field, so only the mobile changes for the accepted
		// attempt.
		type(register, R.id.telephone_et, "13800000001");
		tap(register, R.id.next_btn);
		IdentifyingCodeActivity sms = after(register, IdentifyingCodeActivity.class);
		tap(sms, R.id.reget_identifying_code);
		idleUntil(() -> Backend.server().lastSmsCode("13800000001", 1) != null);
		type(sms, R.id.identifying_et, Backend.server().lastSmsCode("13800000001", 1));
		tap(sms, R.id.next_step);
		SetPasswordActivity password = after(sms, SetPasswordActivity.class);
		assertEquals(password.getString(R.string.save_text), text(password, R.id.nextBtn));
		type(password, R.id.setPasswordEt, "newpass");
		type(password, R.id.resetPasswordEt, "newpass");
		tap(password, R.id.nextBtn);
		// Saving a recovered password returns to a fresh login screen instead of logging in.
		LoginActivity again = after(password, LoginActivity.class);
		assertEquals(password.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
		type(again, R.id.login_userName, "13800000001");
		type(again, R.id.login_userPassword, "123456");
		tap(again, R.id.login_btn);
		// The old password "123456" is now refused by the server.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(again, R.id.login_userPassword, "newpass");
		tap(again, R.id.login_btn);
		idleUntil(() -> again.isFinishing());
		assertEquals(1, Constant.USER_ID);
	}

	/** Waits for the screen the given one starts once a reply has come, and builds it. */
	public static <T extends android.app.Activity> T after(android.app.Activity from, Class<T> type) throws Exception {
		// peekNextStartedActivity leaves the intent in place, so next can still take it to build
		// the screen.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	/** Waits until the image view shows the bitmap the image loader fetched from url. */
	public static void shows(View view, String url) throws Exception {
		ImageView image = (ImageView) view;
		// The drawable must be a bitmap that the image loader's memory cache holds for this exact
		// URL, so neither a placeholder nor another URL's image satisfies the wait.
		idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
						.contains(((BitmapDrawable) image.getDrawable()).getBitmap()));
	}
}
