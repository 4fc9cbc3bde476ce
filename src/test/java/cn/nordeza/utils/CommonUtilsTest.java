/*
 * Checks CommonUtils' string validators, date, duration and size formatting, the recursive folder
 * size and its toast helpers, under Robolectric so a Context and toasts exist. A temporary folder
 * rule gives each run an empty directory that is removed afterwards.
 */
package cn.nordeza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Login names, registration and address phones, and the contact-name check. */
	@Test
	public void checksMobileEmailAndScriptCharacters() {
		// Eleven digits starting 13 or 19 pass; a 12 prefix, ten digits, twelve digits or an email
		// fail.
		assertTrue(CommonUtils.isMobileNO("13000000001"));
		assertTrue(CommonUtils.isMobileNO("19912345678"));
		assertFalse(CommonUtils.isMobileNO("12000000001"));
		assertFalse(CommonUtils.isMobileNO("1300000000"));
		assertFalse(CommonUtils.isMobileNO("130000000012"));
		assertFalse(CommonUtils.isMobileNO("user@example.com"));
		assertTrue(CommonUtils.isEmail("user.name@mail.example.com"));
		// The domain needs a dot-separated suffix, and a phone number is not an email.
		assertFalse(CommonUtils.isEmail("user@example"));
		assertFalse(CommonUtils.isEmail("13000000001"));
		assertFalse(CommonUtils.hasCrossScriptRisk("张三 Li"));
		// Each character here is flagged on its own; the string is the assertion message so a
		// failure names it.
		for (String s : new String[] { "<b>", "a\"b", "a'b", "a&b", "50%", "a;b", "f(x)", "a\\b" }) {
			assertTrue(s, CommonUtils.hasCrossScriptRisk(s));
		}
	}

	/** Calendar keys, durations, the cache size in settings, and the toasts. */
	@Test
	public void formatsDatesTimesAndSizes() throws Exception {
		// Single-digit days get a leading zero, whether given as an int or a string.
		assertEquals("05", CommonUtils.formatDate(5));
		assertEquals("12", CommonUtils.formatDate(12));
		assertEquals("07", CommonUtils.formatDate("7"));
		assertEquals("31", CommonUtils.formatDate("31"));
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("2小时30分钟", CommonUtils.formatTime(context, 2, 30));
		assertEquals("1小时", CommonUtils.formatTime(context, 1, 0));
		assertEquals("45分钟", CommonUtils.formatTime(context, 0, 45));

		// Below 1024 bytes the count is shown whole; above, with two decimals: 12636 / 1024 =
		// 12.34, and 1258291 / 1048576 = 1.19999 rounds to 1.20.
		assertEquals("0B", CommonUtils.FormetFileSize(0));
		assertEquals("1023B", CommonUtils.FormetFileSize(1023));
		assertEquals("12.34KB", CommonUtils.FormetFileSize(12636));
		assertEquals("1.20MB", CommonUtils.FormetFileSize(1258291));
		assertEquals("1.00GB", CommonUtils.FormetFileSize(1L << 30));
		File dir = folder.newFolder("cache");
		new File(dir, "sub").mkdir();
		write(new File(dir, "a"), 100);
		write(new File(dir, "sub/b"), 24);
		// The size adds files in subfolders, 100 + 24 = 124, and a path that does not exist counts
		// 0.
		assertEquals(124, CommonUtils.getFileSize(dir));
		assertEquals(0, CommonUtils.getFileSize(new File(dir, "missing")));

		// A null context or empty text shows no toast at all.
		CommonUtils.showToast(null, "ignored");
		CommonUtils.showToast(context, "");
		assertNull(ShadowToast.getLatestToast());
		CommonUtils.showConnectFailedToast(context);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Writes length zero bytes, so the file's size is exactly length.
	 */
	private static void write(File file, int length) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[length]);
		out.close();
	}
}
