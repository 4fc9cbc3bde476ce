/*
 * Singleton over the app's SQLite database, fetched from DatabaseHelper on each call. User-info
 * calls pass straight to SaveUserInfoDao. Recent searches sit in recent_search, split by a
 * search_type of 0 or 1. Home page lists are stored as Gson JSON text in home_page_cache, one row
 * per key name. No cursor stays open between calls.
 */
package cn.nordeza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import cn.nordeza.db.DatabaseHelper;
import cn.nordeza.db.SaveUserInfoDao;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.prot.id1000.data.BannerData;
import cn.nordeza.prot.id1000.data.HomePageInfoData;
import cn.nordeza.prot.id1000.data.datainfo.HomePageInfoDataEightClassify;
import cn.nordeza.prot.id1000.data.datainfo.HomePageInfoDataKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地数据：登录用户信息（交给SaveUserInfoDao）、最近搜索、首页缓存
 */
public class DatabaseUtils {

	/**
	 * These values are written into the search_type column, so changing them separates the code
	 * from rows that are already stored.
	 */
	private static final int TALENT_SEARCH = 0;
	private static final int SHOP_SEARCH = 1;
	/**
	 * 每类最近搜索最多保留的条数
	 */
	private static final int MAX_RECENT_SEARCH = 10;

	/**
	 * Created from the context passed to the first getInstance call.
	 */
	private static DatabaseUtils instance = null;

	private Context mContext;
	private SaveUserInfoDao saveUserInfoDao;
	private Gson gson = new Gson();

	/**
	 * Keeps the application context, so a fragment's getActivity() is not kept.
	 */
	private DatabaseUtils(Context context) {
		mContext = context.getApplicationContext();
		saveUserInfoDao = new SaveUserInfoDao(mContext);
	}

	public static DatabaseUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseUtils.class) {
				if (instance == null) {
					// Only the first caller's context is used; later calls ignore their argument.
					instance = new DatabaseUtils(context);
				}
			}
		}
		return instance;
	}

	public void saveUserInfo(SaveUserInfo userInfo) {
		saveUserInfoDao.saveUserInfo(userInfo);
	}

	public SaveUserInfo getSaveUserInfoByUserId(String userId) {
		return saveUserInfoDao.getSaveUserInfoByUserId(userId);
	}

	public void deleteByUserId(String userId) {
		saveUserInfoDao.deleteByUserId(userId);
	}

	/**
	 * These modifiers take an int user id while lookup and delete take a String; each value is
	 * passed unchanged to the DAO.
	 */
	public void modifyHeadImg(String headImg, int userId) {
		saveUserInfoDao.modifyHeadImg(headImg, userId);
	}

	public void modifyNickName(String nickName, int userId) {
		saveUserInfoDao.modifyNickName(nickName, userId);
	}

	public void modifyPassword(String password, int userId) {
		saveUserInfoDao.modifyPassword(password, userId);
	}

	public void modifySex(int sex, int userId) {
		saveUserInfoDao.modifySex(sex, userId);
	}

	public void modifyBirthday(String birthday, int userId) {
		saveUserInfoDao.modifyBirthday(birthday, userId);
	}

	public void saveRecentTalentSearch(String keyWord) {
		saveRecentSearch(TALENT_SEARCH, keyWord);
	}

	public void saveRecentShopSearch(String keyWord) {
		saveRecentSearch(SHOP_SEARCH, keyWord);
	}

	/**
	 * 最近搜索，最新的在前；每次返回新的列表
	 */
	public List<String> getRecentTalentSearchList() {
		return getRecentSearchList(TALENT_SEARCH);
	}

	public List<String> getRecentShopSearchList() {
		return getRecentSearchList(SHOP_SEARCH);
	}

	public void deleteAllRecentTalentSearch() {
		deleteAllRecentSearch(TALENT_SEARCH);
	}

	public void deleteAllRecentShopSearch() {
		deleteAllRecentSearch(SHOP_SEARCH);
	}

	/**
	 * A keyword searched again moves to the top instead of being listed twice; only the newest
	 * MAX_RECENT_SEARCH are kept.
	 */
	private void saveRecentSearch(int searchType, String keyWord) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		// Deleting first lets a repeated keyword be re-inserted with a larger _id, which moves it
		// to the top. The match is exact text equality, so case differences count as different
		// keywords.
		db.delete("recent_search", "search_type = ? and key_word = ?", new String[] { searchType + "", keyWord });
		ContentValues cv = new ContentValues();
		cv.put("search_type", searchType);
		cv.put("key_word", keyWord);
		db.insert("recent_search", null, cv);
		// Keeps only the rows whose _id is among the 10 largest for this type. For example, once
		// an 11th distinct keyword is saved, the oldest (smallest _id) is removed. This relies on
		// _id growing with insertion order.
		db.execSQL("delete from recent_search where search_type = ? and _id not in (select _id from recent_search"
				+ " where search_type = ? order by _id desc limit ?)", new Object[] { searchType, searchType,
				MAX_RECENT_SEARCH });
	}

	private List<String> getRecentSearchList(int searchType) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		// Descending _id puts the most recently saved keyword first.
		Cursor cursor = db.rawQuery("select key_word from recent_search where search_type = ? order by _id desc",
				new String[] { searchType + "" });
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		// The keywords are already copied into the list, so the cursor can be closed before
		// returning.
		cursor.close();
		return list;
	}

	private void deleteAllRecentSearch(int searchType) {
		// Deletes only the rows of this type; the other type's searches stay.
		DatabaseHelper.getInstance(mContext).delete("recent_search", "search_type = ?",
				new String[] { searchType + "" });
	}

	public void saveHomePageBanner(List<BannerData> banners) {
		saveHomePageCache("banner", banners);
	}

	/**
	 * 缓存的广告栏，没有缓存时为空列表
	 */
	public List<BannerData> getHomePageBannerInfo() {
		// An array class is passed because a List<T> element type is erased at runtime and Gson
		// needs a concrete type.
		return getHomePageCache("banner", BannerData[].class);
	}

	/**
	 * key5（公告）不缓存
	 */
	public void saveHomePageInfoKey(HomePageInfoData data) {
		// Each key replaces its own row independently. A null list is stored as the JSON text
		// "null", which reads back as an empty list.
		saveHomePageCache("key1", data.key1);
		saveHomePageCache("key2", data.key2);
		saveHomePageCache("key3", data.key3);
		saveHomePageCache("key4", data.key4);
	}

	public List<HomePageInfoDataKey> getHomePageInfoKey1() {
		return getHomePageCache("key1", HomePageInfoDataKey[].class);
	}

	public List<HomePageInfoDataKey> getHomePageInfoKey2() {
		return getHomePageCache("key2", HomePageInfoDataKey[].class);
	}

	public List<HomePageInfoDataKey> getHomePageInfoKey3() {
		return getHomePageCache("key3", HomePageInfoDataKey[].class);
	}

	public List<HomePageInfoDataEightClassify> getHomePageInfoKey4() {
		return getHomePageCache("key4", HomePageInfoDataEightClassify[].class);
	}

	/**
	 * Replaces the list saved under cacheKey.
	 */
	private void saveHomePageCache(String cacheKey, List<?> list) {
		ContentValues cv = new ContentValues();
		cv.put("cache_key", cacheKey);
		cv.put("content", gson.toJson(list));
		// replace() runs INSERT OR REPLACE, which overwrites the earlier row only through a unique
		// or primary key conflict on cache_key.
		DatabaseHelper.getInstance(mContext).replace("home_page_cache", null, cv);
	}

	/**
	 * The saved list in its saved order; empty when nothing (or null) was saved.
	 */
	private <T> List<T> getHomePageCache(String cacheKey, Class<T[]> clazz) {
		Cursor cursor = DatabaseHelper.getInstance(mContext).rawQuery(
				"select content from home_page_cache where cache_key = ?", new String[] { cacheKey });
		List<T> list = new ArrayList<T>();
		// Only the first matching row is read.
		if (cursor.moveToFirst()) {
			// "null" parses to a null array, which is handled below; text that is not valid JSON
			// throws JsonSyntaxException.
			T[] array = gson.fromJson(cursor.getString(0), clazz);
			if (array != null) {
				list.addAll(Arrays.asList(array));
			}
		}
		cursor.close();
		return list;
	}

}
