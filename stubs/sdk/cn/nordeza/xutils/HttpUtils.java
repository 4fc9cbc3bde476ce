package cn.nordeza.xutils;

import android.os.Handler;
import android.os.Looper;

import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;
import cn.nordeza.xutils.http.callback.RequestCallBack;
import cn.nordeza.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the HTTP SDK's asynchronous client: each request runs with HttpURLConnection on a
 * background thread (through the JVM's proxy settings), and every callback is posted to the main
 * thread.
 */
public class HttpUtils {

	/**
	 * A new thread for each request, as no thread waits idle for the next one: a request counts as
	 * running from the moment it is handed over, before its thread has started.
	 */
	private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>());

	/**
	 * Responses are never cached here (every request is a POST), so the expiry has nothing to
	 * act on.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/**
	 * Posts onStart, then onLoading while sending and receiving, then exactly one of onSuccess
	 * (a 2xx status, with the body as a String) and onFailure (any error or other status). A
	 * null params sends an empty form.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RequestParams body = params == null ? new RequestParams() : params;
					final byte[] data = body.getBody();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", body.getContentType());
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					postLoading(handler, callBack, data.length, true);
					int status = conn.getResponseCode();
					if (status / 100 != 2) {
						throw new HttpException("HTTP " + status + " " + conn.getResponseMessage());
					}
					ByteArrayOutputStream received = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					RequestParams.copy(in, received);
					in.close();
					postLoading(handler, callBack, received.size(), false);
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) received.toString("UTF-8"));
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(responseInfo);
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}

	private static void postLoading(Handler handler, final RequestCallBack<?> callBack, final long length,
			final boolean isUploading) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(length, length, isUploading);
			}
		});
	}

}
