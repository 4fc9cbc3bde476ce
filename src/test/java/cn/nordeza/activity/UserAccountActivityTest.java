/*
 * Covers the account screen reached from the Me tab's head icon: showing the profile online and
 * from the local database when the network is cut, editing nickname, sex and birthday through
 * their sub-screens and the date dialog, and uploading a head image from the gallery or the
 * camera. Each test starts from account(), which logs in and follows the real tap path, so the
 * screen gets the intent MainActivity builds. A failing network is made by pointing the proxy port
 * properties at a port whose socket is already closed. Gallery is a content provider registered
 * under the media authority; it answers a picked image's file path, or no row when found is false.
 */
package cn.nordeza.activity;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.prot.id1001.data.LoginData;
import cn.nordeza.server.Data;
import cn.nordeza.utils.DatabaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static cn.nordeza.activity.LoginActivityTest.shows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserAccountActivityTest extends AppTest {

	@Test
	public void showsTheProfileOnlineAndOfflineAndTheHeadImageFullSize() throws Exception {
		UserAccountActivity account = account().get();
		assertEquals("张三 男 1990-3-7", text(account, R.id.user_name_value) + " " + text(account, R.id.user_sex_value) + " "
				+ text(account, R.id.user_birth_value));
		String head = "http://www.app.example:8098/Images/gray.png";
		shows(account.findViewById(R.id.user_image_icon), head);
		// The local row for user 1 stores the same head URL the icon shows, which is what the
		// offline half of this test reads back.
		assertEquals(head, DatabaseUtils.getInstance(account).getSaveUserInfoByUserId("1").headImg);
		// Tapping the icon opens a dialog that shows the same head image at full size.
		tap(account, R.id.user_image_icon);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shows(dialog.findViewById(R.id.show_head_icon_iv), head);
		// As after a restart without a connection: the screen is filled from the local row.
		Constant.USER_ID = -1;
		// With USER_ID at -1 and an empty LoginData, the screen has nothing in memory to show; the
		// last assertion expects USER_ID to be 1 again afterwards.
		Constant.loginData = new LoginData();
		// Binding port 0 picks a free port, and the socket closes when the try block ends, so both
		// proxy port properties end up naming a port that refuses connections.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		UserAccountActivity offline = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
		idleUntil(() -> text(offline, R.id.user_name_value).equals("张三"));
		assertEquals("男", text(offline, R.id.user_sex_value));
		assertEquals(1, Constant.USER_ID);
	}

	@Test
	public void changesTheNicknameSexAndBirthday() throws Exception {
		ActivityController<UserAccountActivity> controller = account();
		UserAccountActivity account = controller.get();
		Data.User user = Backend.server().data.users.get(0);
		tap(account, R.id.user_name_layout);
		IntentForResult forName = shadowOf(account).getNextStartedActivityForResult();
		ChangeUserNameActivity name = Robolectric.buildActivity(ChangeUserNameActivity.class, forName.intent).setup().get();
		assertEquals("张三", text(name, R.id.change_username_edit));
		// A one-character name and an eleven-character name both get the same hint toast, and the
		// name screen stays open.
		for (String refused : new String[] { "张", "十一个字的名字太长了啊" }) {
			type(name, R.id.change_username_edit, refused);
			tap(name, R.id.username_save);
			assertEquals(name.getString(R.string.change_nick_name_hit), ShadowToast.getTextOfLatestToast());
		}
		// The spaces around the name are trimmed before it is saved, both on the screen and on the
		// server.
		type(name, R.id.change_username_edit, " 小张 ");
		tap(name, R.id.username_save);
		// MySpaceActivityTest.returnResult delivers the name screen's result to the account screen
		// against the original request intent.
		MySpaceActivityTest.returnResult(account, forName.intent, name);
		idleUntil(() -> text(account, R.id.user_name_value).equals("小张"));
		assertEquals("小张", user.nickName);

		tap(account, R.id.user_sex_layout);
		ChangeSexActivity sex = next(account, ChangeSexActivity.class);
		// The clicked background on the first option shows the sex the user has now.
		assertEquals(R.drawable.mine_system_setting_clicked,
				shadowOf(sex.findViewById(R.id.imgStatus_01).getBackground()).getCreatedFromResId());
		tap(sex, R.id.secret_layout);
		// Choosing the secret option saves sex 2 on the server and closes the sex screen.
		idleUntil(() -> sex.isFinishing());
		assertEquals(2, user.sex);
		// The new sex label is only awaited after the account screen has gone through a pause and
		// a resume.
		controller.pause().resume();
		idleUntil(() -> text(account, R.id.user_sex_value).equals("保密"));

		tap(account, R.id.user_birth_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
		// DatePicker months are zero-based: the stored 1990-3-7 shows as month 2, and 1991, 4, 9
		// picked below is saved as 1991-5-9.
		assertEquals("1990 2 7", picker.getYear() + " " + picker.getMonth() + " " + picker.getDayOfMonth());
		// Confirmed as shown, the date is saved, here over one changed elsewhere.
		user.birthday = "2000-1-1";
		dialog.findViewById(R.id.confirm_btn).performClick();
		// The server returns to 1990-3-7 even though the picker was not touched, so confirming
		// sends the shown date.
		idleUntil(() -> "1990-3-7".equals(user.birthday));
		tap(account, R.id.user_birth_layout);
		dialog = ShadowDialog.getLatestDialog();
		picker = (DatePicker) dialog.findViewById(R.id.date_picker);
		picker.updateDate(1991, 4, 9);
		dialog.findViewById(R.id.confirm_btn).performClick();
		idleUntil(() -> text(account, R.id.user_birth_value).equals("1991-5-9"));
		assertEquals("1991-5-9", user.birthday);
		// The local row follows all three edits, keeping the sex as its number 2.
		SaveUserInfo row = DatabaseUtils.getInstance(account).getSaveUserInfoByUserId("1");
		assertEquals("小张 2 1991-5-9", row.nickName + " " + row.sex + " " + row.birthday);
	}

	@Test
	public void uploadsAHeadImagePickedFromTheGallery() throws Exception {
		// Registering Gallery under the media authority routes the activity's query for the picked
		// URI to it. The PNG written is 16 by 12 pixels, and the final width check relies on that
		// size.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.file = new File(Environment.getExternalStorageDirectory(), "DCIM/head.png");
		Gallery.file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", Gallery.file);
		UserAccountActivity account = account().get();
		// Picking from the gallery starts ACTION_PICK with request code 4.
		Intent pick = choose(account, R.string.user_image_pick_photo, 4).intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result names image 7 in external storage; Gallery ignores the id and answers with
		// its file path.
		Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
		// A gallery that finds no such picture: nothing is sent.
		Gallery.found = false;
		shadowOf(account).receiveResult(pick, UserAccountActivity.RESULT_OK, picked);
		// Idling first gives any upload time to reach the server before the empty check.
		idleUntil(() -> true);
		assertTrue(Backend.server().data.uploads.isEmpty());
		Gallery.found = true;
		shadowOf(account).receiveResult(pick, UserAccountActivity.RESULT_OK, picked);
		Data.User user = Backend.server().data.users.get(0);
		// After the upload the server stores the head image under a key starting with user/.
		idleUntil(() -> user.headImg.startsWith("user/"));
		assertEquals(account.getString(R.string.prot_modify_success), ShadowToast.getTextOfLatestToast());
		// The uploaded bytes equal the file's bytes, so the picked PNG is sent unchanged.
		assertArrayEquals(Files.readAllBytes(Gallery.file.toPath()), Backend.server().data.uploads.get(user.headImg));
		String head = "http://www.app.example:8098/Images/" + user.headImg;
		// The local row stores the server key appended to the same image base the first test's
		// head URL uses.
		assertEquals(head, DatabaseUtils.getInstance(account).getSaveUserInfoByUserId("1").headImg);
		ImageView icon = (ImageView) account.findViewById(R.id.user_image_icon);
		// A width of 16 shows the icon now holds the picked picture.
		idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16);
	}

	@Test
	public void uploadsTheCamerasPictureOrSaysTheShotFailed() throws Exception {
		UserAccountActivity account = account().get();
		IntentForResult capture = choose(account, R.string.user_image_take_photo, 3);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// A result with no data bitmap gives the failed-shot toast; the single upload counted
		// below comes only from the 8 by 8 bitmap sent next.
		shadowOf(account).receiveResult(capture.intent, UserAccountActivity.RESULT_OK, new Intent());
		assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
		shadowOf(account).receiveResult(capture.intent, UserAccountActivity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		Data.User user = Backend.server().data.users.get(0);
		// A camera bitmap is uploaded under a user/ key ending in .jpg.
		idleUntil(() -> user.headImg.startsWith("user/") && user.headImg.endsWith(".jpg"));
		assertEquals(1, Backend.server().data.uploads.size());
	}

	/** The account screen as a logged-in user opens it: the Me tab's head icon. */
	private static ActivityController<UserAccountActivity> account() throws Exception {
		// Logging in comes before MainActivity is built with showType 3, whose head icon opens the
		// account screen.
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showType", 3)).setup().get();
		tap(main, R.id.user_icon);
		// Robolectric records started activities without launching them, so the recorded intent is
		// replayed into a new controller.
		ActivityController<UserAccountActivity> controller = Robolectric.buildActivity(UserAccountActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// It returns only once the name is filled, so callers can assert on the profile right
		// away.
		idleUntil(() -> text(controller.get(), R.id.user_name_value).length() > 0);
		return controller;
	}

	/** Taps the head image row, then the action sheet's item; returns the intent it starts. */
	private static IntentForResult choose(UserAccountActivity account, int item, int requestCode) {
		tap(account, R.id.user_image_layout);
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items_layout);
		// Every item whose label matches the requested string is clicked; the request code check
		// then confirms which action was started.
		for (int i = 0; i < items.getChildCount(); i++) {
			if (text(items.getChildAt(i)).equals(account.getString(item))) {
				items.getChildAt(i).performClick();
			}
		}
		IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	/** The media store as it answers the file path of the image the gallery picked. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path every query answers with; it is static so the test can set it on the class,
		 * apart from the instance Robolectric creates.
		 */
		static File file;
		/**
		 * When false, query returns a cursor with no rows, as for a picture the gallery cannot
		 * find.
		 */
		static boolean found = true;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are the caller's projection and the path fills the first one,
			// so addRow needs a projection of exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (found) {
				cursor.addRow(new Object[] { file.getPath() });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
