/*
 * Application subclass that sets up process-wide services in onCreate before any activity runs. It
 * stores the telephony service and an app cache directory in static fields, then configures the
 * Universal Image Loader singleton. The cache directory must be resolved first because
 * initImageLoader builds its disk cache from that static field.
 */
package cn.nordeza;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import com.umeng.socialize.utils.Log;

import java.io.File;

/**   
 * @Title: NordezaApp.java 
 * @Package cn.nordeza 
 */
public class NordezaApp extends Application {

	public static TelephonyManager tm;
	
	public static File cacheDir;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Resolved before initImageLoader runs, because the disk cache configured there wraps this
		// directory; swapping the two calls would hand it a null directory.
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "nordeza/cache");
		initImageLoader(getApplicationContext());
		// Sets the static LOG flag on the imported Log class, turning its output on for the whole
		// process.
		Log.LOG = true;
	}
	
	
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Decoded bitmaps kept in memory are capped at 480 wide by 800 high.
		config.memoryCacheExtraOptions(480, 800); // width, height
		config.threadPoolSize(3);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();//启用内存缓存将会产生一些问题，当相同的uri与不同大小的ImageAware视图关联。
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 2 * 1024 * 1024 = 2,097,152 bytes; when full, the least frequently used bitmaps are
		// evicted first.
		config.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)); // 2 Mb
		config.memoryCacheSize(2 * 1024 * 1024);
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO loads the most recently requested image first, so views that just scrolled into
		// sight are filled before older requests.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);//设置图片下载和显示的工作队列排序
		config.discCacheFileCount(100); // 缓存的文件数量
		config.discCache(new UnlimitedDiskCache(cacheDir));
		config.defaultDisplayImageOptions(DisplayImageOptions.createSimple()); // 默认显示方式
		// Both timeouts are in milliseconds: 5000 for connecting and 30000 for reading.
		config.imageDownloader(new BaseImageDownloader(context, 5 * 1000,
				30 * 1000)); // connectTimeout (5 s), readTimeout (30 s)
		config.writeDebugLogs();
		// The ImageLoader singleton must be initialised before any display call. This happens
		// once, from onCreate.
		ImageLoader.getInstance().init(config.build());
	}


}
