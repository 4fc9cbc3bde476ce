/*
 * Checks user 1's address list (场地), its add/edit form and the three-level district picker against
 * the backend's seed data. Screens started for a result are built with next. Their results are fed
 * back by returnResult, which needs the request intent peeked before next consumes it. Rows are
 * compared as texts strings, and saves are checked on the server's Address records.
 */
package cn.nordeza.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;
import cn.nordeza.server.Data.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static cn.nordeza.activity.MyCollectActivityTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MySpaceActivityTest extends AppTest {

	@Test
	public void addAnAddressWithItsDistrictPickedLevelByLevel() throws Exception {
		MainActivity main = meTab();
		tap(main, R.id.my_space_btn);
		final MySpaceActivity space = next(main, MySpaceActivity.class);
		final ListView list = (ListView) space.findViewById(R.id.space_list);
		// The adapter counts two entries besides the addresses: 4 means two addresses, and 2 means
		// none, as the delete test shows.
		idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("张三|13800000001|建国路88号|默认场地|编辑|删除|", texts(row(list, 0)));
		assertEquals("张三|13800000001|世纪大道100号|设为默认|编辑|删除|", texts(row(list, 1)));
		tap(space, R.id.right_btn);
		// The intent is peeked so that returnResult can hand the form's result back against the
		// same request.
		Intent request = shadowOf(space).peekNextStartedActivity();
		final AddOrEditSpaceActivity add = next(space, AddOrEditSpaceActivity.class);
		assertEquals("添加场地", text(add, R.id.title_tv));
		type(add, R.id.name_et, "王五");
		type(add, R.id.telephone_et, "13900000003");
		type(add, R.id.address_et, "天河路123号");
		// Save stays disabled until a district has been picked, even with the other fields filled.
		assertFalse(add.findViewById(R.id.save_btn).isEnabled());
		pickDistrict(add, "广东省", "广州市", "天河区");
		assertEquals("广东省广州市天河区", text(add, R.id.district_tv));
		tap(add, R.id.save_btn);
		idleUntil(() -> add.isFinishing());
		assertEquals("地址已保存", ShadowToast.getTextOfLatestToast());
		// Index 2 is the new address, after user 1's two seeded ones. An added address is not the
		// default, so isDefault is 0.
		Address saved = addresses().get(2);
		assertEquals("王五 13900000003 广东省440000 广州市440100 天河区440106 天河路123号 0", saved.contacts + " " + saved.mobile + " "
				+ saved.province + saved.provinceCode + " " + saved.city + saved.cityCode + " " + saved.district + saved.districtCode
				+ " " + saved.address + " " + saved.isDefault);
		// The list reloads only once the form's result reaches it, so the count stays at 4 until
		// then.
		returnResult(space, request, add);
		idleUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("王五|13900000003|天河路123号|设为默认|编辑|删除|", texts(row(list, 2)));
	}

	@Test
	public void editRefusesEachWrongFieldWithItsToastThenSaves() throws Exception {
		logIn();
		final MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		final ListView list = (ListView) space.findViewById(R.id.space_list);
		idleUntil(() -> list.getAdapter().getCount() == 4);
		row(list, 1).findViewById(R.id.my_space_edit_btn).performClick();
		Intent request = shadowOf(space).peekNextStartedActivity();
		final AddOrEditSpaceActivity edit = next(space, AddOrEditSpaceActivity.class);
		assertEquals("编辑场地|张三|13800000001|上海市上海市浦东新区|世纪大道100号|", text(edit, R.id.title_tv)
				+ "|" + field(edit, R.id.name_et) + field(edit, R.id.telephone_et) + field(edit, R.id.district_tv) + field(edit, R.id.address_et));
		type(edit, R.id.name_et, "");
		assertFalse(edit.findViewById(R.id.save_btn).isEnabled());
		// Eleven characters are typed and the field keeps ten, so the name is capped at 10.
		type(edit, R.id.name_et, "一二三四五六七八九十百");
		assertEquals("一二三四五六七八九十|", field(edit, R.id.name_et));
		// Each row holds a name, mobile, address and the expected toast, with one field wrong per
		// row. The last address is 101 characters, one over the maximum of 100.
		String[][] refusals = { { "张<三>", "13800000001", "世纪大道100号", "输入内容包含非法字符" },
				{ "张", "13800000001", "世纪大道100号", "联系人姓名需为2-10个字" },
				{ "张三", "1380000000", "世纪大道100号", "手机号码格式不正确" },
				{ "张三", "13800000001", "世纪大道", "详细地址需为5-100个字" },
				{ "张三", "13800000001", new String(new char[101]).replace('\0', '路'), "详细地址需为5-100个字" } };
		for (String[] refusal : refusals) {
			type(edit, R.id.name_et, refusal[0]);
			type(edit, R.id.telephone_et, refusal[1]);
			type(edit, R.id.address_et, refusal[2]);
			// With the toasts reset, a save that showed no toast reads as null instead of passing
			// on an earlier toast.
			ShadowToast.reset();
			tap(edit, R.id.save_btn);
			assertEquals(refusal[3], ShadowToast.getTextOfLatestToast());
		}
		idleUntil(() -> true);// a request sent anyway has answered by now
		// None of the refused saves closed the form.
		assertFalse(edit.isFinishing());
		type(edit, R.id.name_et, "李雷");
		type(edit, R.id.address_et, "东单大街200号");
		pickDistrict(edit, "北京市", "北京市", "东城区");
		tap(edit, R.id.save_btn);
		idleUntil(() -> edit.isFinishing());
		assertEquals(2, addresses().size());
		Address edited = addresses().get(1);
		// The edit kept id 2 and the count stayed 2, so the address was updated in place, not
		// added.
		assertEquals("2 李雷 东单大街200号 东城区110101", edited.id + " " + edited.contacts + " " + edited.address + " " + edited.district + edited.districtCode);
		returnResult(space, request, edit);
		idleUntil(() -> texts(list).contains("李雷|13800000001|东单大街200号|"));
	}

	@Test
	public void setDefaultThenDeleteAllShowsTheEmptyViewThatAdds() throws Exception {
		logIn();
		final MySpaceActivity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
		final ListView list = (ListView) space.findViewById(R.id.space_list);
		idleUntil(() -> list.getAdapter().getCount() == 4);
		// The default address's "set default" button is disabled.
		assertFalse(row(list, 0).findViewById(R.id.my_space_default_btn).isEnabled());
		row(list, 1).findViewById(R.id.my_space_default_btn).performClick();
		idleUntil(() -> texts(row(list, 0)).startsWith("张三|13800000001|世纪大道100号|默认场地|"));
		assertEquals("已设为默认地址", ShadowToast.getTextOfLatestToast());
		// Sorted by id, descending: address 2 is now the default (1) and address 1 is cleared (0).
		assertEquals("2 1, 1 0", addresses().stream().sorted((a, b) -> b.id - a.id).map(a -> a.id + " " + a.isDefault)
				.collect(Collectors.joining(", ")));
		for (int left = 1; left >= 0; left--) {
			row(list, 0).findViewById(R.id.my_space_delete_btn).performClick();
			// After each delete the count is the addresses left plus the two extra entries: 3,
			// then 2.
			final int count = left + 2;
			idleUntil(() -> list.getAdapter().getCount() == count);
			assertEquals("地址已删除", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(addresses().isEmpty());
		assertEquals("您还没有添加场地||添加场地|", texts(list.getEmptyView()));
		tap(space, R.id.go_btn);
		assertEquals(0, next(space, AddOrEditSpaceActivity.class).getIntent().getIntExtra("type", -1));
	}

	/**
	 * Tibet has no cities, so a single tap returns it as the whole district. A second tap after
	 * the picker has started finishing must not throw.
	 */
	@Test
	public void aProvinceWithoutCitiesIsTheDistrictAndASecondTapWhileTheScreenClosesIsHarmless() throws Exception {
		logIn();
		AddOrEditSpaceActivity add = Robolectric.buildActivity(AddOrEditSpaceActivity.class).setup().get();
		tap(add, R.id.district_layout);
		final SelectDistrictActivity district = next(add, SelectDistrictActivity.class);
		ListView levels = (ListView) district.findViewById(R.id.districtList);
		idleUntil(() -> levels.getChildCount() > 0);
		// In the province list, the fourth row is Tibet.
		View tibet = levels.getChildAt(3).findViewById(R.id.district_item_tv);
		assertEquals("西藏自治区", text(tibet));
		tibet.performClick();
		idleUntil(() -> district.isFinishing());
		assertEquals("西藏自治区", shadowOf(district).getResultIntent().getStringExtra("district"));
		tibet.performClick();
		idleUntil(() -> true);
	}

	/** Opens SelectDistrictActivity from the form's district row and taps the province, city and district. */
	private static void pickDistrict(Activity form, String... names) throws Exception {
		tap(form, R.id.district_layout);
		Intent request = shadowOf(form).peekNextStartedActivity();
		final SelectDistrictActivity district = next(form, SelectDistrictActivity.class);
		ListView levels = (ListView) district.findViewById(R.id.districtList);
		idleUntil(() -> levels.getChildCount() > 0);
		for (String name : names) {
			// The list's text before the tap tells when the next level has replaced it.
			final String shown = texts(levels);
			for (int i = 0; i < levels.getChildCount(); i++) {
				// The "|" makes this an exact match on the row's only text.
				if (texts(levels.getChildAt(i)).equals(name + "|")) {
					levels.getChildAt(i).findViewById(R.id.district_item_tv).performClick();
				}
			}
			// The wait ends when the next level is shown or when the picker closes after its last
			// level.
			idleUntil(() -> district.isFinishing() || !texts(levels).equals(shown));
		}
		idleUntil(() -> district.isFinishing());
		returnResult(form, request, district);
	}

	/** User 1's addresses on the server. */
	private static List<Address> addresses() throws Exception {
		return Backend.server().data.addresses.stream().filter(a -> a.userId == 1).collect(Collectors.toList());
	}

	/** A data row of a list that shows its header. */
	private static View row(ListView list, int position) {
		// Rows are counted among the visible children after the headers, so the rows must be on
		// screen from the top.
		return list.getChildAt(list.getHeaderViewsCount() + position);
	}

	private static String field(Activity activity, int id) {
		return text(activity, id) + "|";
	}

	/** Hands a finished screen's result to the screen that started it with the request. */
	static void returnResult(Activity caller, Intent request, Activity finished) {
		// Passing the finished screen's result code and intent runs the caller's onActivityResult.
		// The idle then runs any work that result posts.
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		ShadowLooper.idleMainLooper();
	}
}
