package cn.nordeza.xutils.http.callback;

import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * Stand-in for the HTTP SDK's callback. HttpUtils calls every method on the main thread, and
 * exactly one of onSuccess and onFailure per request.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * Called once the request body is sent (isUploading true) and once the response is read.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

}
