/*
 * Keeps one user's profile in the SQLite table user_info, getting the database from
 * DatabaseHelper.getInstance(mContext) on each call instead of holding it in a field. saveUserInfo
 * reads the current rows and deletes the first row's user before it inserts, so repeated saves
 * replace the stored user rather than add one. Every read goes through parseCursor, which maps
 * each column onto a SaveUserInfo field and closes the cursor. The modify methods each change one
 * column of the row with a given user_id. hasData counts the rows and gates deleteByUserId.
 */
package cn.nordeza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.nordeza.model.SaveUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放用户信息
 * 
 */
public class SaveUserInfoDao {
	/**
	 * Only used to reach DatabaseHelper; no cursor or database handle outlives a method call.
	 */
	private Context mContext;

	public SaveUserInfoDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 保存用户信息(目前保存的用户信息仅支持一个用户)
	 * 
	 * @param userInfo
	 */
	public void saveUserInfo(SaveUserInfo userInfo) {
		/*
		 * 一次性保存一条，如果查询到已经存在一条则先删掉
		 */
		List<SaveUserInfo> list = getUserInfoList();
		// Only the first row's user is removed. For example, a stored row with id 7 leads to
		// deleteByUserId("7"), which deletes every row whose user_id is 7 before the new row goes
		// in.
		if (list.size() > 0) {
			SaveUserInfo saveUserInfo = list.get(0);
			deleteByUserId(saveUserInfo.id + "");
		}
		// The keys put below must match the column names parseCursor reads back. The inserted row
		// takes its user_id from the argument, not from the deleted row.
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		ContentValues cv = new ContentValues();
		cv.put("user_id", userInfo.id);
		cv.put("token", userInfo.token);
		cv.put("name", userInfo.name);
		cv.put("head_img", userInfo.headImg);
		cv.put("level", userInfo.level);
		cv.put("nick_name", userInfo.nickName);
		cv.put("password", userInfo.password);
		cv.put("sex", userInfo.sex);
		cv.put("birthday", userInfo.birthday);
		cv.put("mobile", userInfo.mobile);
		cv.put("email", userInfo.email);
		db.insert("user_info", null, cv);
	}

	/**
	 * 获取保存的用户信息列表
	 * 
	 * @return
	 */
	public List<SaveUserInfo> getUserInfoList() {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		String sql = "select * from user_info";
		// The cursor is handed to parseCursor, which closes it, so this method holds no open
		// cursor.
		Cursor cursor = db.rawQuery(sql, null);
		return parseCursor(cursor);
	}

	/**
	 * 把cursor里面内容封装成list集合
	 * 
	 * @param cursor
	 * @return
	 */
	private List<SaveUserInfo> parseCursor(Cursor cursor) {
		List<SaveUserInfo> list = new ArrayList<SaveUserInfo>();
		// A new cursor sits before its first row, so moveToNext visits each row once. An empty
		// table gives an empty list, never null.
		while (cursor.moveToNext()) {
			SaveUserInfo userInfo = new SaveUserInfo();
			// Columns are found by name, so their order in the table does not matter, but every
			// name used here must exist or getColumnIndex returns -1.
			userInfo.id = cursor.getInt(cursor.getColumnIndex("user_id"));
			userInfo.token = cursor.getString(cursor.getColumnIndex("token"));
			userInfo.name = cursor.getString(cursor.getColumnIndex("name"));
			userInfo.headImg = cursor.getString(cursor.getColumnIndex("head_img"));
			userInfo.level = cursor.getInt(cursor.getColumnIndex("level"));
			userInfo.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
			userInfo.password = cursor.getString(cursor.getColumnIndex("password"));
			userInfo.sex = cursor.getInt(cursor.getColumnIndex("sex"));
			userInfo.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			userInfo.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			userInfo.email = cursor.getString(cursor.getColumnIndex("email"));
			list.add(userInfo);
		}
		// Closed here, so callers must not touch the cursor after passing it in.
		cursor.close();
		return list;
	}
	
	/**
	 * 根据用户id查找用户
	 * 
	 * @param userId
	 * @return
	 */
	public SaveUserInfo getSaveUserInfoByUserId(String userId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		String sql = "select * from user_info where user_id = ?";
		// The id is bound to the ? placeholder, not joined into the SQL string.
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		List<SaveUserInfo> list = parseCursor(cursor);
		// Returns the first matching row. An id with no row gives null, which callers must check.
		if(list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 更新用户头像
	 * 
	 * @param headImg
	 * @param userId
	 */
	public void modifyHeadImg(String headImg, int userId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		ContentValues values = new ContentValues();
		values.put("head_img", headImg);
		// If no row has this user_id, nothing changes and no row is created. The same holds for
		// the other modify methods.
		db.update("user_info", values, "user_id = ?", new String[] { userId + "" });
	}
	
	/**
	 * 更新用户昵称
	 * 
	 * @param nickName
	 * @param userId
	 */
	public void modifyNickName(String nickName, int userId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		ContentValues values = new ContentValues();
		values.put("nick_name", nickName);
		db.update("user_info", values, "user_id = ?", new String[] { userId + "" });
	}
	
	/**
	 * 更新用户密码
	 * 
	 * @param password
	 * @param userId
	 */
	public void modifyPassword(String password, int userId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		ContentValues values = new ContentValues();
		values.put("password", password);
		db.update("user_info", values, "user_id = ?", new String[] { userId + "" });
	}
	
	/**
	 * 更新用户性别
	 * 
	 * @param sex
	 * @param userId
	 */
	public void modifySex(int sex, int userId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		// Sex is stored as an int, as saveUserInfo writes it and parseCursor reads it.
		db.update("user_info", values, "user_id = ?", new String[] { userId + "" });
	}
	
	/**
	 * 更新用户生日
	 * 
	 * @param birthday
	 * @param userId
	 */
	public void modifyBirthday(String birthday, int userId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		ContentValues values = new ContentValues();
		values.put("birthday", birthday);
		db.update("user_info", values, "user_id = ?", new String[] { userId + "" });
	}

	/**
	 * 根据用户id删除用户
	 * 
	 * @param userId
	 */
	public void deleteByUserId(String userId) {
		// On an empty table the delete is skipped. Otherwise deletion costs a count query plus the
		// delete.
		if (hasData()) {
			SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
			db.delete("user_info", "user_id = ?", new String[] { userId });
		}
	}

	/**
	 * 判断用户表里面是否有数据
	 * 
	 * @return true 有数据 false 没有数据
	 */
	public boolean hasData() {
		boolean flag = false;
		SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
		String sql = "select count(*) from user_info";
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) always yields one row, so moveToFirst succeeds, and the flag is true for a
		// count of 1 or more.
		if (cursor.moveToFirst()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				flag = true;
			}
		}
		cursor.close();
		return flag;
	}
	
}
