/*
 * Holds one process-wide SQLiteOpenHelper for three tables: logged-in user info, recent searches
 * and the home page cache. getHelper creates it lazily under a class lock, and getInstance returns
 * its writable database. deleteTables clears the two cache tables.
 */
package cn.nordeza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库：登录用户信息、最近搜索和首页缓存
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "nordeza.db";
	/**
	 * Raising this runs onUpgrade, which drops and recreates every table, so the stored login info
	 * is lost too.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance = null;

	/**
	 * Built with the application context, so a fragment's getActivity() is not kept.
	 */
	private DatabaseHelper(Context context) {
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DatabaseHelper getHelper(Context context) {
		// The second check inside the lock stops a thread that waited on the lock from building a
		// second helper; after the first call, the context passed in is not used.
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The helper's one writable database, opened on first use and never closed.
	 */
	public static SQLiteDatabase getInstance(Context context) {
		return getHelper(context).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user_info (user_id integer, token text, name text, head_img text,"
				+ " level integer, nick_name text, password text, sex integer, birthday text,"
				+ " mobile text, email text)");
		// search_type: 0 达人, 1 秀场
		db.execSQL("create table recent_search (_id integer primary key autoincrement,"
				+ " search_type integer, key_word text)");
		// 首页缓存：每个列表以JSON保存一行
		db.execSQL("create table home_page_cache (cache_key text primary key, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists user_info");
		db.execSQL("drop table if exists recent_search");
		db.execSQL("drop table if exists home_page_cache");
		onCreate(db);
	}

	/**
	 * 清除缓存：清空最近搜索和首页缓存，保留登录用户信息
	 */
	public void deleteTables(Context context) {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes every row of the table.
		db.delete("recent_search", null, null);
		db.delete("home_page_cache", null, null);
	}

}
