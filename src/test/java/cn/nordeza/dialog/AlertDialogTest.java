/*
 * Checks AlertDialog's builder. With only a positive button, the negative button and its divider
 * line are hidden. Pressing either button runs its listener and leaves the dialog dismissed. The
 * clicks list records listener names in order, so both dialogs are checked against one running
 * string.
 */
package cn.nordeza.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.nordeza.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

	/**
	 * Shared by both dialogs in the test, so the second check expects the first dialog's entry
	 * too.
	 */
	private final List<String> clicks = new ArrayList<String>();

	/** Callers never dismiss the dialog: a button runs its listener, then the dialog closes. */
	@Test
	public void buttonsRunListenerThenDismiss() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AlertDialog positiveOnly = new AlertDialog(activity).builder().setMsg("请重新登录")
				.setPositiveButton("确定", listener("ok"));
		positiveOnly.show();
		View dialogView = positiveOnly.getDialog().getWindow().getDecorView();
		assertEquals("请重新登录", ((TextView) dialogView.findViewById(R.id.alert_dialog_msg)).getText().toString());
		// With no negative button set, both the button and the line between the buttons are GONE.
		assertEquals(View.GONE, dialogView.findViewById(R.id.alert_dialog_neg_btn).getVisibility());
		assertEquals(View.GONE, dialogView.findViewById(R.id.alert_dialog_btn_line).getVisibility());
		assertTrue(dialogView.findViewById(R.id.alert_dialog_pos_btn).performClick());
		// Idling the main looper lets posted work run before the listener call and the dismissal
		// are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("[ok]", clicks.toString());
		assertFalse(positiveOnly.getDialog().isShowing());

		AlertDialog twoButtons = new AlertDialog(activity).builder().setMsg("确定清空缓存？")
				.setPositiveButton("确认", listener("ok")).setNegativeButton("取消", listener("cancel"));
		twoButtons.show();
		dialogView = twoButtons.getDialog().getWindow().getDecorView();
		TextView negative = (TextView) dialogView.findViewById(R.id.alert_dialog_neg_btn);
		assertEquals(View.VISIBLE, negative.getVisibility());
		assertEquals("取消", negative.getText().toString());
		negative.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[ok, cancel]", clicks.toString());
		assertFalse(twoButtons.getDialog().isShowing());
	}

	/**
	 * Each listener only appends its name, so the list order is the click order.
	 */
	private View.OnClickListener listener(final String name) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add(name);
			}
		};
	}
}
