package cn.nordeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.nordeza.activity.LoginActivity;
import cn.nordeza.activity.MainActivity;
import cn.nordeza.xutils.HttpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the jobs' tests: the backend replacement in its seed state and the app's statics cleared
 * before each test, and the few steps every job takes (wait for a reply, follow a started screen,
 * log in through LoginActivity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetBackend() throws Exception {
		Backend.reset();
	}

	/**
	 * Lets the requests and image loads still running answer in this test, not at the start of the next
	 * one, then takes this test's windows off the screen: a timer the app leaves running (a screen's SMS
	 * countdown, the home page's announcements) would otherwise lay one out while the next test is set up.
	 */
	@After
	public void letRepliesArrive() throws Exception {
		idleUntil(() -> true);
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
	}

	/**
	 * Idles the main looper until no request or image load is on its way and the condition holds: both
	 * answer from background threads, and a state seen while one is running may be replaced by its reply.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			boolean answered = noRequestRunning();
			ShadowLooper.idleMainLooper();
			if (answered && noRequestRunning() && condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/**
	 * True when every request handed to the HTTP client, and every image handed to the image loader,
	 * has finished and posted its reply. The loader's distributor hands each load on to one of its two
	 * executors, so it is looked at first.
	 */
	private static boolean noRequestRunning() throws Exception {
		Object engine = field(ImageLoader.getInstance(), "engine");
		return finished(field(HttpUtils.class, "EXECUTOR")) && (engine == null || finished(field(engine, "taskDistributor"))
				&& finished(field(engine, "taskExecutor")) && finished(field(engine, "taskExecutorForCachedImages")));
	}

	private static boolean finished(Object executor) {
		return ((ThreadPoolExecutor) executor).getCompletedTaskCount() == ((ThreadPoolExecutor) executor).getTaskCount();
	}

	/** A private field of the object, or a static one of the class. */
	private static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	/** Starts the screen the given one asked for, as the system would, and returns it. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started from " + from, intent != null);
		assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types into a text field. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps a view that must be shown and enabled. */
	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("not tappable: " + view, view.isShown() && view.isEnabled());
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a text view. */
	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The text of the activity's text view id. */
	public static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** Drags a finger over the view from y to y: down far enough refreshes, up at the end of a list loads more. */
	public static void drag(View view, int fromY, int toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 25; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 25, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Logs in with the seed's user 1 through the login screen, as a user would. */
	public static void logIn() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_userName, "13800000001");
		type(login, R.id.login_userPassword, "123456");
		tap(login, R.id.login_btn);
		idleUntil(() -> login.isFinishing());
	}

	/** Logs user 1 in and opens the main screen's Me tab, as a user does. */
	public static MainActivity meTab() throws Exception {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.personal_btn);
		return main;
	}
}
