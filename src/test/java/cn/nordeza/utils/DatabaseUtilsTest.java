/*
 * Exercises DatabaseUtils under Robolectric: the saved user row and its edits, recent searches for
 * talents and shops, and the home-page caches. setUp clears the static instances of DatabaseUtils
 * and DatabaseHelper by reflection before each test, so every test gets a fresh helper bound to
 * its own application. The tests check that saving a user replaces the previous one and that
 * DatabaseHelper.deleteTables empties the caches but keeps the user row.
 */
package cn.nordeza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.nordeza.db.DatabaseHelper;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.prot.id1000.data.BannerData;
import cn.nordeza.prot.id1000.data.HomePageInfoData;
import cn.nordeza.prot.id1000.data.datainfo.HomePageInfoDataEightClassify;
import cn.nordeza.prot.id1000.data.datainfo.HomePageInfoDataKey;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

	private Context context;
	private DatabaseUtils db;

	@Before
	public void setUp() {
		// the singletons keep the previous test's application and database
		ReflectionHelpers.setStaticField(DatabaseUtils.class, "instance", null);
		// Both fields are cleared before getInstance runs; otherwise it would hand back the old
		// object.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		context = RuntimeEnvironment.getApplication();
		db = DatabaseUtils.getInstance(context);
	}

	/** Login saves the row, the account screens read and change it, logout deletes it. */
	@Test
	public void userRowSavedReadBackAndDeleted() {
		db.saveUserInfo(user(7, "token7", "13000000001"));
		// User ids are passed as strings for reading and deleting but as ints to the modify
		// methods.
		SaveUserInfo saved = db.getSaveUserInfoByUserId("7");
		assertEquals("token7", saved.token);
		assertEquals("13000000001", saved.mobile);
		// The fields user() set come back unchanged: level 3, sex 1 and the birthday.
		assertEquals(3, saved.level);
		assertEquals(1, saved.sex);
		assertEquals("1990-01-02", saved.birthday);

		// Each modify call updates one column of user 7's row.
		db.modifyNickName("新昵称", 7);
		db.modifySex(2, 7);
		db.modifyBirthday("1991-03-04", 7);
		db.modifyHeadImg("head/7.png", 7);
		db.modifyPassword("newpass", 7);
		saved = db.getSaveUserInfoByUserId("7");
		assertEquals("新昵称", saved.nickName);
		assertEquals(2, saved.sex);
		assertEquals("1991-03-04", saved.birthday);
		assertEquals("head/7.png", saved.headImg);
		assertEquals("newpass", saved.password);

		// one user at a time: a new login replaces the old row
		db.saveUserInfo(user(8, "token8", "13000000002"));
		assertNull(db.getSaveUserInfoByUserId("7"));
		assertEquals("token8", db.getSaveUserInfoByUserId("8").token);

		// Deleting by id leaves no row, so the lookup returns null.
		db.deleteByUserId("8");
		assertNull(db.getSaveUserInfoByUserId("8"));
	}

	/** Search history (newest first, no repeats, separate per type) and the offline home page. */
	@Test
	public void recentSearchesAndHomePageCache() {
		// Twelve searches k0 to k11, then k5 again: the list keeps 10, newest first, and k5 moves
		// to the front without a second copy, giving k5, k11, k10, k9, k8, k7, k6, k4, k3, k2.
		for (int i = 0; i < 12; i++) {
			db.saveRecentTalentSearch("k" + i);
		}
		db.saveRecentTalentSearch("k5");
		// Shop searches are kept apart from talent ones, so the shop list holds only this entry
		// and survives clearing the talent list.
		db.saveRecentShopSearch("秀场");
		List<String> talent = db.getRecentTalentSearchList();
		assertEquals(10, talent.size());
		assertEquals(Arrays.asList("k5", "k11", "k10", "k9"), talent.subList(0, 4));
		assertEquals(Arrays.asList("秀场"), db.getRecentShopSearchList());
		db.deleteAllRecentTalentSearch();
		assertTrue(db.getRecentTalentSearchList().isEmpty());
		assertEquals(1, db.getRecentShopSearchList().size());

		// An empty cache reads as an empty list, not null.
		assertTrue(db.getHomePageBannerInfo().isEmpty());
		assertTrue(db.getHomePageInfoKey4().isEmpty());
		BannerData banner = new BannerData();
		banner.id = 3;
		banner.title = "活动";
		banner.mobileImageUrl = "banner/3.png";
		db.saveHomePageBanner(Arrays.asList(banner));
		HomePageInfoData data = new HomePageInfoData();
		// key1 gets two entries, key2 none and key3 one, so order, emptiness and per-key
		// separation can all be checked.
		data.key1.add(key(1, "甲"));
		data.key1.add(key(2, "乙"));
		data.key3.add(key(9, "丙"));
		HomePageInfoDataEightClassify category = new HomePageInfoDataEightClassify();
		category.categoryName = "歌手";
		category.categoryId = 12;
		category.categoryType = 1;
		data.key4.add(category);
		db.saveHomePageInfoKey(data);

		BannerData cachedBanner = db.getHomePageBannerInfo().get(0);
		assertEquals(3, cachedBanner.id);
		assertEquals("banner/3.png", cachedBanner.mobileImageUrl);
		List<HomePageInfoDataKey> key1 = db.getHomePageInfoKey1();
		assertEquals("乙", key1.get(1).name);
		// key() derives hotValue and logo from the id, so entry 2 reads back 20 and logo/2.png.
		assertEquals(20, key1.get(1).hotValue);
		assertEquals("logo/2.png", key1.get(1).logo);
		assertTrue(db.getHomePageInfoKey2().isEmpty());
		assertEquals(9, db.getHomePageInfoKey3().get(0).id);
		assertEquals(12, db.getHomePageInfoKey4().get(0).categoryId);

		// "clear cache" in settings empties the caches but keeps the logged-in user
		db.saveUserInfo(user(7, "token7", "13000000001"));
		DatabaseHelper.getHelper(context).deleteTables(context);
		assertTrue(db.getHomePageBannerInfo().isEmpty());
		assertTrue(db.getHomePageInfoKey1().isEmpty());
		assertTrue(db.getRecentShopSearchList().isEmpty());
		assertEquals("token7", db.getSaveUserInfoByUserId("7").token);
	}

	/**
	 * Name equals the mobile and nickname, level, sex and birthday are fixed, so only id, token
	 * and mobile vary between users.
	 */
	private static SaveUserInfo user(int id, String token, String mobile) {
		SaveUserInfo user = new SaveUserInfo();
		user.id = id;
		user.token = token;
		user.mobile = mobile;
		user.name = mobile;
		user.nickName = "昵称";
		user.level = 3;
		user.sex = 1;
		user.birthday = "1990-01-02";
		return user;
	}

	private static HomePageInfoDataKey key(int id, String name) {
		HomePageInfoDataKey key = new HomePageInfoDataKey();
		key.id = id;
		key.name = name;
		// hotValue is id × 10 and the logo path embeds the id, so reads can be checked against the
		// id alone.
		key.hotValue = id * 10;
		key.logo = "logo/" + id + ".png";
		return key;
	}
}
