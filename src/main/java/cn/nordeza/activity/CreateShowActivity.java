/*
 * Shows the same placeholder screen as its parent activity, changing only the title to the
 * create-show title.
 */
package cn.nordeza.activity;

import android.os.Bundle;

import cn.nordeza.R;

/**
 * 创建秀场：还没有对应的功能，与活动页一样只显示占位图片
 */
public class CreateShowActivity extends EmptyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.create_show_title);
	}

}
