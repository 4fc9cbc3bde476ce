package cn.nordeza.alipaysdk;

import android.text.TextUtils;

/**
 * Stand-in for the payment SDK's result parser: it only reads the SDK's result string, of the
 * form resultStatus={9000};memo={...};result={...}. No payment is ever made here.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	/**
	 * A null or malformed string leaves both values null.
	 */
	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return null;
		}
		return content.substring(prefix.length(), content.length() - 1);
	}

	/**
	 * "9000" means paid, "8000" that the payment is being confirmed; anything else failed.
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
