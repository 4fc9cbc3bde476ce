/*
 * Static helpers that share only the three precompiled patterns. Toasts skip a null context, sizes
 * convert dp to pixels, short numbers are zero-padded, durations are built from string resources,
 * and input is checked with whole-string or partial regex matches. File sizes are summed
 * recursively and shown in binary units.
 */
package cn.nordeza.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.nordeza.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 通用工具类：提示、单位换算、格式化与输入校验
 */
public class CommonUtils {

	/**
	 * 中国大陆手机号：1开头，第二位3-9，共11位
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 可用于HTML/脚本注入的字符
	 */
	private static final Pattern CROSS_SCRIPT_PATTERN = Pattern.compile("[<>\"'&%;()\\\\]");

	/**
	 * Fragments pass getActivity(), which is null once detached, and server messages can be
	 * empty: both show nothing.
	 */
	public static void showToast(Context context, String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		// Only the context is checked here; resId has to name an existing string.
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络连接失败提示
	 */
	public static void showConnectFailedToast(Context context) {
		showToast(context, R.string.connect_failed_toast);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to nearest: 10dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 补足两位，如 5 → "05"
	 */
	public static String formatDate(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * 补足两位，如 "7" → "07"
	 */
	public static String formatDate(String value) {
		// Expects a non-null value; an empty string becomes "0".
		return value.length() < 2 ? "0" + value : value;
	}

	/**
	 * 固定时长，如 "2小时30分钟"；为0的部分不显示，两者都为0时显示 "0分钟"
	 */
	public static String formatTime(Context context, int hour, int minute) {
		String time = "";
		if (hour > 0) {
			time += context.getString(R.string.duration_hour_format, hour);
		}
		// The minute part is added whenever no hour part was added, so the result is never empty:
		// (1, 30) gives both parts, (0, 45) gives only minutes.
		if (minute > 0 || hour <= 0) {
			time += context.getString(R.string.duration_minute_format, minute);
		}
		return time;
	}

	public static boolean isMobileNO(String mobile) {
		// matches() requires the whole string to fit; a null argument throws NullPointerException.
		return MOBILE_PATTERN.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * 是否含有HTML/脚本注入字符
	 */
	public static boolean hasCrossScriptRisk(String text) {
		// find() succeeds on any single occurrence, so "a(b" returns true.
		return CROSS_SCRIPT_PATTERN.matcher(text).find();
	}

	/**
	 * 文件或目录（含子目录）的总字节数；不存在时为0
	 */
	public static long getFileSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when the directory cannot be read; such a directory then counts
		// as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 文件大小的显示文本，如 "0B"、"12.34KB"、"1.20MB"、"1.00GB"
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Boundaries: 1023 gives "1023B", 1024 gives "1.00KB" and 1536 gives "1.50KB". The int
		// products used as thresholds (up to 1024³) fit in an int.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		// GB is the largest unit, so 2 TiB shows as "2048.00GB".
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

}
