/*
 * One shared generator draws a fresh code each time createBitmap() runs. It stores the characters
 * in the code field and paints them with random colours and offsets, plus noise lines, on a 120×48
 * bitmap. getCode() reads that field back to check the user's input. Because the instance is
 * shared, any later createBitmap() replaces the code an earlier image showed. getCode() is null
 * until the first createBitmap().
 */
package cn.nordeza.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机字符画到图片上，getCode()返回最近一次生成的字符
 */
public class GenerateValidCodeUtils {

	/**
	 * 不含易混淆的 0/O、1/I/l
	 */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int FONT_SIZE = 32;
	private static final int LINE_NUMBER = 4;

	private static GenerateValidCodeUtils instance = null;

	private Random random = new Random();

	private String code;

	private GenerateValidCodeUtils() {
	}

	public static GenerateValidCodeUtils getInstance() {
		if (instance == null) {
			synchronized (GenerateValidCodeUtils.class) {
				if (instance == null) {
					instance = new GenerateValidCodeUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 生成新的验证码并画成图片（字符位置、颜色随机，加干扰线）
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		// The size is fixed in pixels and is not scaled by screen density.
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// Each character gets a 30 px slot (120 / 4).
		int step = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			// x is slot start + 0..9 + 4, so character i begins 4 to 13 px into its slot. The
			// baseline y is 48 − 12 + 0..7 − 4, which gives 32 to 39.
			canvas.drawText(String.valueOf(code.charAt(i)), i * step + random.nextInt(step / 3) + 4,
					HEIGHT - 12 + random.nextInt(8) - 4, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			// Both endpoints are random anywhere in the bitmap, so a line can cross the
			// characters.
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次createBitmap()生成的验证码，不会重新生成；比较时不区分大小写
	 */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels limited to 0..159 keep the text and lines darker than the (238, 238, 238)
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}

}
