package cn.nordeza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenerateValidCodeUtilsTest {

	/** Login (after 3 failures) and register compare the typed text with getCode(), ignoring case. */
	@Test
	public void imageCodeCheck() {
		GenerateValidCodeUtils utils = GenerateValidCodeUtils.getInstance();
		Bitmap bitmap = utils.createBitmap();
		assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
		String code = utils.getCode();
		// A new code is four characters.
		assertEquals(4, code.length());
		// getCode() is read again just before comparing, so it must not make a new code
		assertEquals(code, utils.getCode());

		utils.createBitmap();
		// Each new bitmap makes a new code, and it differs even ignoring case, since the
		// comparison ignores case.
		assertNotEquals(code, utils.getCode());
		assertFalse(code.equalsIgnoreCase(utils.getCode()));
	}
}
