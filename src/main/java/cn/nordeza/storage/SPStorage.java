/*
 * Keeps the user id and a first-launch flag in one private SharedPreferences file, reached through
 * a lazily created shared instance. Each save commits straight away.
 */
package cn.nordeza.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SPStorage {

	private static SPStorage instance = null;
	
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	
	public SPStorage(Context context){
		mSp = context.getSharedPreferences("com.nordeza.preference", Context.MODE_PRIVATE);
		mEditor = mSp.edit();
	}
	
	/**
	 * Only the first caller's context opens the file. Later calls return that same instance and
	 * ignore the context they pass.
	 */
	public static SPStorage getInstance(Context context){
		
		if(instance == null){
			
			synchronized(SPStorage.class){	//解决多线程并发调用对象访问权限的问题
			
				if(instance == null){
					instance = new SPStorage(context);
				}
			}
		}
		
		return instance;
	}
	
	//用户ID
	public void saveUserId(int id){
		mEditor.putInt("user_id", id);
		mEditor.commit();
	}
	
	public int getUserId(){
		// Returns -1 when no id was saved or after deleteUserId.
		return mSp.getInt("user_id", -1);
	}
	
	public void deleteUserId(){
		mEditor.remove("user_id");
		mEditor.commit();
	}
	
	//判断是否是第一次登陆
	public void saveIsFirstIn(boolean isFirstIn){
		mEditor.putBoolean("is_first_in", isFirstIn);
		mEditor.commit();
	}
	
	public boolean getIsFirstIn(){
		// Stays true until saveIsFirstIn stores false.
		return mSp.getBoolean("is_first_in", true);
	}
}
