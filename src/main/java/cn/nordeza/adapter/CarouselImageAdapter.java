/*
 * Feeds a banner that scrolls without end. Each recycled row view is inflated once and gets the
 * banner image loaded from its mobileImageUrl under the image host.
 */
package cn.nordeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nordeza.R;
import cn.nordeza.prot.id1000.data.BannerData;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 首页轮播图：数据来自网络或本地缓存的广告列表。为了无限轮播，有图时条目数取最大整数，
 * 第position页显示第position % size张图；没有图时为0页。
 */
public class CarouselImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BannerData> bannerList;

	public CarouselImageAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<BannerData> bannerList) {
		this.bannerList = bannerList;
	}

	@Override
	public int getCount() {
		return bannerList != null && bannerList.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public BannerData getItem(int position) {
		// getItem only runs for positions below getCount, which is zero for a null or empty list,
		// so the modulo never divides by zero; e.g. with 3 banners, position 7 shows banner 1.
		return bannerList.get(position % bannerList.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, not the banner index, so ids stay distinct across repeated
		// laps.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 布局的根就是显示广告图的ImageView
			convertView = mInflater.inflate(R.layout.carousel_image_item, parent, false);
		}
		// mobileImageUrl与其它图片字段一样是相对路径
		ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
				+ getItem(position).mobileImageUrl, (ImageView) convertView);
		return convertView;
	}
}
