/*
 * Thin layer over the global ImageLoader, which has to be initialised before any display call. It
 * keeps one shared options object for the default placeholder and builds new options for each call
 * that asks for another placeholder. Every method starts an asynchronous load into the given view.
 */
package cn.nordeza.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.nordeza.R;

/**
 * 图片加载：对ImageLoader的封装（ImageLoader由NordezaApp初始化）
 */
public class ImageLoaderUtils {

	private static ImageLoaderUtils instance = null;

	/**
	 * 列表缩略图、头像、广告图用：缓存到内存和磁盘，加载中、地址为空、加载失败时显示默认图
	 */
	private DisplayImageOptions customOptions = getCustomOptions(R.drawable.image_loading_default);

	private ImageLoaderUtils() {
	}

	public static ImageLoaderUtils getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderUtils.class) {
				if (instance == null) {
					instance = new ImageLoaderUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 使用默认显示方式
	 */
	public void displayImage(String uri, ImageView imageView) {
		// Uses whatever default display options the ImageLoader configuration holds.
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	/**
	 * A null options uses the default display options.
	 */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public void displayImageByCustomOptions(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, customOptions);
	}

	/**
	 * 同上，但加载中、地址为空、加载失败时显示resId
	 */
	public void displayImageByCustomOptions(String uri, ImageView imageView, int resId) {
		// Creates a new options object on each call instead of reusing one.
		ImageLoader.getInstance().displayImage(uri, imageView, getCustomOptions(resId));
	}

	private DisplayImageOptions getCustomOptions(int resId) {
		// The same drawable serves all three states, and results are cached in both memory and
		// disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
	}

}
