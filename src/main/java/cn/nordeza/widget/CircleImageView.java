/*
 * Draws the drawable clipped to a circle, with an optional stroke ring around it. onDraw renders
 * the drawable through the view's image matrix into an offscreen bitmap the size of the view. That
 * bitmap becomes a BitmapShader on mBitmapPaint, which fills the circle. The bitmap and shader are
 * rebuilt only when the drawable instance or the view's width or height changes; otherwise the
 * cached shader is reused.
 */
package cn.nordeza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.nordeza.R;

/**
 * 画成圆形的ImageView（按CENTER_CROP裁剪），可带一圈边框
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;
	/** 圆里填的图是从哪个Drawable、按多大画出来的；图或大小变了就重画 */
	private Drawable mShaderDrawable;
	private int mShaderWidth;
	private int mShaderHeight;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		// CENTER_CROP makes getImageMatrix scale the drawable to cover the whole view, so no part
		// of the circle is left empty.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// There is nothing to draw here, and createBitmap rejects a zero width or height.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		if (drawable != mShaderDrawable || width != mShaderWidth || height != mShaderHeight) {
			// 图片（图片加载器异步设进来的也一样）按ImageView的矩阵画到一张和控件一样大的位图上
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(bitmap);
			bitmapCanvas.concat(getImageMatrix());
			drawable.draw(bitmapCanvas);
			// The bitmap is exactly the view's size and starts at (0,0) like the canvas, so the
			// shader samples it in view coordinates; the circle never reaches past its edges.
			mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			mShaderDrawable = drawable;
			mShaderWidth = width;
			mShaderHeight = height;
		}
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so radius - width/2 with stroke width mBorderWidth
			// fills the band from the image circle's edge out to radius. For a 100x80 view with a
			// border of 4: radius 40, image circle 36, stroke path at 38 covering 36..40.
			canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
