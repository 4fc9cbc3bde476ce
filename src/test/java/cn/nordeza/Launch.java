package cn.nordeza;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.nordeza.activity.MainActivity;
import cn.nordeza.activity.WelcomeActivity;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the backend replacement, then the app as the launcher starts it and a first-time user
 * goes on (guide pages → enter → the home tab), with a PNG of each screen under target/screens/.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.view_pager);
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page, false);
			shot(welcome, "1-guide-page-" + page);
		}
		tap(welcome, R.id.enterBtn);
		final MainActivity main = next(welcome, MainActivity.class);
		idleUntil(() -> ((TextView) main.findViewById(R.id.today_hot_name_one)).getText().length() > 0);
		// the first announcement scrolls in 5 s after the home page is made
		final TextSwitcher announcement = (TextSwitcher) main.findViewById(R.id.platform_announcement_tv);
		idleUntil(() -> ((TextView) announcement.getCurrentView()).getText().length() > 0);
		shot(main, "2-main-home");
		ScrollView home = ((PullToRefreshScrollView) main.findViewById(R.id.main_middle_scrollView)).getRefreshableView();
		home.scrollTo(0, main.findViewById(R.id.today_hot_layout).getTop());
		shot(main, "3-main-home-hot-lists");
	}

	/** Lets the images load, then saves the screen as a PNG and prints its path. */
	private static void shot(Activity activity, String name) throws Exception {
		idleUntil(() -> true);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
