package cn.nordeza.xutils.http.client;

/**
 * Stand-in for the HTTP SDK's request class: the app only names its request methods, and sends
 * every request as POST.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}

}
