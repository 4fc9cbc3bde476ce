/*
 * Shows a fixed, titled screen whose only content is a picture loaded from the app's assets
 * through the shared ImageLoaderUtils instance; the left title button goes back.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.nordeza.R;
import cn.nordeza.utils.ImageLoaderUtils;

public class EmptyActivity extends BaseActivity {
	
	private ImageView activity_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		setTitle(R.string.title_empty_activity);
		setRightBtnVisible(View.INVISIBLE);
		activity_iv = (ImageView) findViewById(R.id.activity_iv);
		// Only the URI and the target view are passed; the third argument is null.
		ImageLoaderUtils.getInstance().displayImage("assets://activity_pic.png", activity_iv, null);
	}

	@Override
	public void onLeftClick() {
		back();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

}
