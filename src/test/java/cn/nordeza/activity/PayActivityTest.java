package cn.nordeza.activity;

import android.widget.CheckBox;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class PayActivityTest extends AppTest {

	/** The buyer states of every order on the server. */
	static String states() throws Exception {
		// Joins every order's buyerState into one string, so a change to any order's state changes
		// the result; it is compared before and after to show no payment happened.
		return Backend.server().data.orders.stream().map(o -> "" + o.buyerState).reduce("", String::concat);
	}

	@Test
	public void payNeedsAlipayTickedThenShowsThePlaceholderPageAndPaysNothing() throws Exception {
		String states = states();
		// the order confirmations start it without extras
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		tap(pay, R.id.pay_btn);
		// With no method ticked, pay only toasts and does not open the page checked next.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertNull(pay.findViewById(R.id.activity_iv));
		tap(pay, R.id.alipay_type_btn);
		assertTrue(((CheckBox) pay.findViewById(R.id.alipay_type_cb)).isChecked());
		tap(pay, R.id.pay_btn);
		assertTrue(pay.findViewById(R.id.activity_iv).isShown());
		idleUntil(() -> true);// a request sent anyway has answered by now
		assertEquals(states, states());
	}
}
