/*
 * Process-wide static state that screens read and write directly: the signed-in user's id and
 * token, the SMS verification code, the login data object and screen dimensions.
 */
package cn.nordeza;

import cn.nordeza.prot.id1001.data.LoginData;

/**   
 * @Title: Constant.java 
 * @Package cn.nordeza 
 * @Description: 常量管理类
 */
public class Constant {
	
	public static int USER_ID = -1;
	public static String TOKEN = "";
	public static String validCode;//短信验证码
	public static LoginData loginData = new LoginData();
	public static int lastLeftTime;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	
}
