/*
 * Tests the address picker that the confirm screens open for a result. The position extra marks
 * which row starts checked, and picking a row or its box finishes the screen with RESULT_OK, the
 * position and the chosen address. An address added on the add screen goes into the server data
 * first; when the add screen returns its result, the list is reloaded.
 */
package cn.nordeza.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;
import cn.nordeza.prot.id1006.data.SpaceListData;
import cn.nordeza.server.Data.Address;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SelectSpaceActivityTest extends AppTest {

	@Test
	public void theTappedRowGoesBackToTheConfirmScreen() throws Exception {
		logIn();
		// Position 1 is passed, yet after the reload all rows are unchecked, so the position only
		// applies to the first load.
		final SelectSpaceActivity select = open(0);
		ListView list = (ListView) select.findViewById(R.id.spaceList);
		assertEquals("true false", checked(list, 0) + " " + checked(list, 1));
		list.getChildAt(1).performClick();
		assertReturned(select, 1, "世纪大道100号");
	}

	@Test
	public void addingAnAddressReloadsTheListUncheckedAndItsBoxChoosesIt() throws Exception {
		logIn();
		final SelectSpaceActivity select = open(1);
		final ListView list = (ListView) select.findViewById(R.id.spaceList);
		tap(select, R.id.right_btn);
		// The started intent is peeked at before next, so it can be handed back to returnResult as
		// the request that produced the result.
		Intent request = shadowOf(select).peekNextStartedActivity();
		AddOrEditSpaceActivity add = next(select, AddOrEditSpaceActivity.class);
		// type 0 asks the add/edit screen to add a new address.
		assertEquals(0, add.getIntent().getIntExtra("type", -1));
		Address added = new Address();
		added.id = 9;
		added.userId = 1;
		added.contacts = "王五";
		added.address = "天河路123号";
		Backend.server().data.addresses.add(added);
		add.setResult(Activity.RESULT_OK);
		add.finish();
		MySpaceActivityTest.returnResult(select, request, add);
		idleUntil(() -> list.getChildCount() == 3);
		assertEquals("false false false", checked(list, 0) + " " + checked(list, 1) + " " + checked(list, 2));
		list.getChildAt(2).findViewById(R.id.check_btn).performClick();
		assertReturned(select, 2, "天河路123号");
	}

	/** Opens the screen as the confirm screens do, with the position of the address they show. */
	private static SelectSpaceActivity open(int position) throws Exception {
		// The intent is made from a confirm screen's context, as the confirm screens make it, and
		// the position marks that screen's current address.
		Intent intent = new Intent(Robolectric.buildActivity(SingleOrderConfirmActivity.class).get(), SelectSpaceActivity.class);
		intent.putExtra("position", position);
		final SelectSpaceActivity select = Robolectric.buildActivity(SelectSpaceActivity.class, intent).setup().get();
		idleUntil(() -> ((ListView) select.findViewById(R.id.spaceList)).getChildCount() == 2);
		return select;
	}

	private static boolean checked(ListView list, int row) {
		return ((CheckBox) list.getChildAt(row).findViewById(R.id.check_btn)).isChecked();
	}

	private static void assertReturned(Activity select, int position, String address) {
		assertTrue(select.isFinishing());
		// A result has to be RESULT_OK, with the position and the serialized address under the
		// extras the confirm screens read.
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(position, result.getIntExtra("position", -1));
		assertEquals(address, ((SpaceListData) result.getSerializableExtra("selected_sapce_info")).address);
	}
}
