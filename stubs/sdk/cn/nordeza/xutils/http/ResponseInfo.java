package cn.nordeza.xutils.http;

/**
 * Stand-in for the HTTP SDK's response: the app only reads the body.
 */
public final class ResponseInfo<T> {

	/**
	 * The response body, read as UTF-8 text.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}

}
