/*
 * Checks two dialogs. ActionSheetDialog passes a one-based item index to the tapped item's
 * listener and then closes, while its cancel entry closes without any callback. ShowHeadIconDialog
 * given a null URL shows the default head drawable and closes when the view holding the image is
 * tapped.
 */
package cn.nordeza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void sheetItemCallsItsListenerWithOneBasedIndexThenCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> clicks = new ArrayList<String>();
		ActionSheetDialog sheet = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> clicks.add("photo " + which))
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, which -> clicks.add("gallery " + which));
		sheet.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) dialog.findViewById(R.id.action_sheet_items_layout);
		// Child 1 is the second item added, and its listener receives 2.
		assertEquals("相册", ((TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		// 取消只关闭，不回调
		sheet.show();
		dialog.findViewById(R.id.action_sheet_cancel_tv).performClick();
		assertFalse(dialog.isShowing());
		// A single entry shows that cancel called neither item listener.
		assertEquals(Arrays.asList("gallery 2"), clicks);
	}

	@Test
	public void headIconWithoutUrlShowsDefaultAndClosesOnTap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ShowHeadIconDialog(activity, null).builder().setCancelable(true).setCanceledOnTouchOutside(true).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView imageView = (ImageView) dialog.findViewById(R.id.show_head_icon_iv);
		// With a null URL the image comes from the default drawable resource.
		assertEquals(R.drawable.show_head_icon_default, shadowOf(imageView.getDrawable()).getCreatedFromResId());
		((ViewGroup) imageView.getParent()).performClick();
		assertFalse(dialog.isShowing());
	}
}
