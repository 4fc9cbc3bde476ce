/*
 * Covers the Me tab reached through meTab(). Logging out removes the session on the server, the
 * local user row and the stored id, and resets USER_ID and TOKEN. Settings clears the image
 * loader's disk and memory caches for the head image but keeps the user row. Feedback refuses
 * blank text and sends other text with the user's id. The create-show button opens its own screen.
 */
package cn.nordeza.fragment;

import android.widget.TextView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.activity.CreateShowActivity;
import cn.nordeza.activity.FeedBackActivity;
import cn.nordeza.activity.LoginActivity;
import cn.nordeza.activity.MainActivity;
import cn.nordeza.activity.SettingActivity;
import cn.nordeza.server.Data;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.DatabaseUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.nordeza.activity.LoginActivityTest.after;
import static cn.nordeza.activity.LoginActivityTest.shows;
import static org.junit.Assert.*;

public class PersonalFragmentTest extends AppTest {

	@Test
	public void logsOutOnTheServerAndHere() throws Exception {
		MainActivity main = meTab();
		// Saved before logout, since the final check expects TOKEN to be cleared.
		String token = Constant.TOKEN;
		tap(main, R.id.exit_account_btn);
		after(main, LoginActivity.class);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(Backend.server().data.sessions.stream().anyMatch(s -> s.token.equals(token)));
		assertNull(DatabaseUtils.getInstance(main).getSaveUserInfoByUserId("1"));
		assertEquals(-1, SPStorage.getInstance(main).getUserId());
		assertEquals("-1 ", Constant.USER_ID + " " + Constant.TOKEN);
	}

	@Test
	public void settingsClearTheImageCachesAndTakeFeedback() throws Exception {
		MainActivity main = meTab();
		// Showing the head image first puts it into the disk cache, so the clear below has an
		// entry to remove.
		shows(main.findViewById(R.id.user_icon), Constant.loginData.headImg);
		tap(main, R.id.title_right_btn);
		SettingActivity settings = next(main, SettingActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.cacheSizeTv);
		// The size reads as digits and dots followed by B or KB.
		assertTrue(size.getText().toString().matches("[0-9.]+K?B"));
		assertNotNull(DiskCacheUtils.findInCache(Constant.loginData.headImg, ImageLoader.getInstance().getDiskCache()));
		tap(settings, R.id.cleanCacheLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_pos_btn).performClick();
		assertEquals(settings.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
		// After clearing, the size label is left empty.
		assertEquals("", size.getText().toString());
		// the home tab's images may still be loading: look for the head image that was shown
		assertNull(DiskCacheUtils.findInCache(Constant.loginData.headImg, ImageLoader.getInstance().getDiskCache()));
		assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(Constant.loginData.headImg, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		// Clearing the caches keeps the logged-in user's local row.
		assertNotNull(DatabaseUtils.getInstance(main).getSaveUserInfoByUserId("1"));

		tap(settings, R.id.feedbackLayout);
		FeedBackActivity feedback = next(settings, FeedBackActivity.class);
		// Text of only spaces counts as empty and is refused with a toast.
		type(feedback, R.id.feedback_content_et, "  ");
		tap(feedback, R.id.feedback_submit_btn);
		assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		idleUntil(() -> true);// a request sent anyway has answered by now
		assertTrue(Backend.server().data.opinions.isEmpty());
		type(feedback, R.id.feedback_content_et, "希望多一些魔术表演");
		tap(feedback, R.id.feedback_submit_btn);
		idleUntil(() -> feedback.isFinishing());
		Data.Opinion opinion = Backend.server().data.opinions.get(0);
		// The stored opinion carries user id 1 and the text as typed.
		assertEquals("1 希望多一些魔术表演", opinion.userId + " " + opinion.content);
	}

	@Test
	public void createShowOpensItsPlaceholder() throws Exception {
		MainActivity main = meTab();
		tap(main, R.id.create_show_btn);
		CreateShowActivity create = next(main, CreateShowActivity.class);
		// The create-show screen shows its own title string in the title bar.
		assertEquals(create.getString(R.string.create_show_title), text(create, R.id.title_tv));
	}
}
