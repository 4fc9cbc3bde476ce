/*
 * Launch screen that either runs a first-run swipe guide or shows a splash image and then opens
 * MainActivity. The first-run flag from SPStorage picks the path. The guide has one page of asset
 * images per entry in guidePicUrl, plus a matching row of dots. Only the last page's enter button
 * clears the flag, so leaving the guide any other way shows it again on the next launch.
 */
package cn.nordeza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.nordeza.R;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	private ImageView welcomeIv;
	private ViewPager guideViewpager;
	private RelativeLayout guideLayout;
	private LinearLayout dotLayout;
	private List<View> picList;
	private List<ImageView> dotsList;
	private boolean isFirstIn = false; // 是否第一次运行
	/**
	 * One guide page and one dot are built for each entry, so adding an image here adds both.
	 */
	private static final String[] guidePicUrl = new String[] { 
		"assets://guide_page_0.png", 
		"assets://guide_page_1.png",
		"assets://guide_page_2.png",
		"assets://guide_page_3.png"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		welcomeIv = (ImageView) findViewById(R.id.welcome_image);
		guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
		isFirstIn = SPStorage.getInstance(this).getIsFirstIn();
		if(isFirstIn){
			welcomeIv.setVisibility(View.GONE);
			guideLayout.setVisibility(View.VISIBLE);
			initGuideView();
		} else {
			welcomeIv.setVisibility(View.VISIBLE);
			guideLayout.setVisibility(View.GONE);
			ImageLoaderUtils.getInstance().displayImage("assets://welcome_page.png", welcomeIv, null);
			// After three seconds it opens MainActivity and finishes, so pressing back from there
			// does not return to the splash.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 用户已按返回退出时不再进入主页
					if (isFinishing()) {
						return;
					}
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 3000);
		}
	}
	
	/**
	 * Builds every page and dot up front and wires the pager. Page views and dots share an index,
	 * which onPageSelected relies on.
	 */
	private void initGuideView() {
		guideViewpager = (ViewPager) findViewById(R.id.view_pager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		picList = new ArrayList<View>();
		dotsList = new ArrayList<ImageView>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < guidePicUrl.length; i++) {
			View layout = mInflater.inflate(R.layout.guidepage_layout, null,
					false);
			ImageView picIv = (ImageView) layout.findViewById(R.id.page_image);
			// Only the last page shows the enter button; pressing it saves the flag as false
			// before moving on.
			if (i == guidePicUrl.length - 1) {
				layout.findViewById(R.id.enterBtn).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.enterBtn).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								SPStorage.getInstance(WelcomeActivity.this).saveIsFirstIn(false);
								Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
			}
			ImageLoaderUtils.getInstance().displayImage(guidePicUrl[i], picIv, null);
			picList.add(layout);
		}
		for (int i = 0; i < guidePicUrl.length; i++) {
			// Inflating with dotLayout as parent but without attaching gives the dot its layout
			// params; addView then attaches it.
			ImageView dot = (ImageView) mInflater.inflate(R.layout.dots_layout, dotLayout, false);
			dotsList.add(dot);
			dotLayout.addView(dot);
		}
		// Page 0 shows first, so its dot starts lit; the other dots keep their layout background
		// until clearStatus runs.
		dotsList.get(0).setBackgroundResource(R.drawable.icon_cicle_on);
		guideViewpager.setAdapter(new ViewPagerAdapter(picList));
		guideViewpager.setOnPageChangeListener(new ViewPagerChangeListener());
	}

	public class ViewPagerChangeListener implements OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Resets every dot, then lights the one at the new page's index.
		 */
		public void onPageSelected(int position) {
			clearStatus();
			dotsList.get(position).setBackgroundResource(R.drawable.icon_cicle_on);
		}

		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Serves the prebuilt page views; no page is created or recycled here, so all guide images
	 * stay in memory.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<View> mList = null;

		public ViewPagerAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity check matches a
			// page to its view.
			return view == object;
		}

		/**
		 * Removes the view from the pager but keeps it in mList, so instantiateItem can add the
		 * same view again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}

		/**
		 * Adds the prebuilt view for this position and returns it as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mList.get(position), 0);
			return mList.get(position);
		}
	}
	
	/**
	 * Sets every dot to the off image; onPageSelected then relights one.
	 */
	public void clearStatus(){
		for (ImageView imageView : dotsList) {
			imageView.setBackgroundResource(R.drawable.icon_cicle_out);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
