/*
 * Sends every request as a POST through one shared HttpUtils whose cache expiry is set once, in
 * the private constructor, so the singleton from getInstance is the only way to get an instance.
 */
package cn.nordeza.utils;

import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.xutils.HttpUtils;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.client.HttpRequest;

public class HttpSendUtils {
	private static volatile HttpSendUtils instance = null;
	private HttpUtils httpUtils = null;
	private long expiryTime = 10000;
	private HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;

	private HttpSendUtils() {
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(expiryTime);
	}

	public static HttpSendUtils getInstance() {
		if (instance == null) {
			synchronized (HttpSendUtils.class) {
				if (instance == null) {
					instance = new HttpSendUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * The method is always POST because nothing here changes the method field.
	 */
	public void sendHttpRequest(String url, RequestParams params,
			MyRequestCallBack<String> callBack) {
		httpUtils.send(method, url, params, callBack);
	}

}
