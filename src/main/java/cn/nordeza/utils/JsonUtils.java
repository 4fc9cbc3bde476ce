package cn.nordeza.utils;

import com.google.gson.Gson;

/**
 * JSON解析：把服务器返回的JSON转成prot里的对象
 */
public class JsonUtils {

	private static JsonUtils instance = null;

	private Gson gson = new Gson();

	private JsonUtils() {
	}

	public static JsonUtils getInstance() {
		if (instance == null) {
			synchronized (JsonUtils.class) {
				if (instance == null) {
					instance = new JsonUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Objects are made with their no-arg constructor, so field initialisers (empty lists) stay
	 * when a key is absent, and unknown keys are ignored. An empty or null json gives null.
	 */
	public <T> T getJsonData(String json, Class<T> clazz) {
		// Malformed JSON throws the unchecked JsonSyntaxException, which callers must catch
		// themselves.
		return gson.fromJson(json, clazz);
	}

}
