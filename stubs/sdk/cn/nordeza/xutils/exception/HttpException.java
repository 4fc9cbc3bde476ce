package cn.nordeza.xutils.exception;

/**
 * Stand-in for the HTTP SDK's error: a failed connection or a status outside 2xx. The message is
 * never null, since callers log it.
 */
public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

}
