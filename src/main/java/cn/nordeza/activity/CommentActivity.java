/*
 * Shows a rating screen where five star images act as a single 1-to-5 score picker, next to a text
 * box, an anonymity checkbox and a submit button. onCreate inflates the layout and hides the right
 * title button. It then binds the views before attaching listeners, because every listener reads
 * the fields that initView fills. Each star click first resets all five images to the unchecked
 * drawable. It then paints the clicked star and every star before it as checked, so the row always
 * shows an unbroken run of lit stars from the first.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;

public class CommentActivity extends BaseActivity {

	private ImageView talentPic;
	private TextView talentName;
	private TextView talentStar;
	/**
	 * Star images indexed 0 to 4; clicking index n lights indexes 0 through n, which is a score of
	 * n+1.
	 */
	private ImageView estimate_level_0;
	private ImageView estimate_level_1;
	private ImageView estimate_level_2;
	private ImageView estimate_level_3;
	private ImageView estimate_level_4;
	private TextView commentLevel;
	private EditText commentContent;
	private CheckBox anonymousBtn;
	private TextView commentBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTitle(R.string.comment);
		setRightBtnVisible(View.INVISIBLE);
		// initView must precede initListener: the listeners are set on the fields initView
		// assigns, and those are null before it runs.
		initView();
		initListener();
	}
	
	private void initView(){
		talentPic = (ImageView) findViewById(R.id.comment_talent_pic);
		talentName = (TextView) findViewById(R.id.comment_talent_name);
		talentStar = (TextView) findViewById(R.id.comment_talent_star);
		
		estimate_level_0 = (ImageView)findViewById(R.id.estimate_level_0);
		estimate_level_1 = (ImageView)findViewById(R.id.estimate_level_1);
		estimate_level_2 = (ImageView)findViewById(R.id.estimate_level_2);
		estimate_level_3 = (ImageView)findViewById(R.id.estimate_level_3);
		estimate_level_4 = (ImageView)findViewById(R.id.estimate_level_4);
		
		commentLevel = (TextView) findViewById(R.id.comment_level_desc);
		commentContent = (EditText) findViewById(R.id.comment_content);
		
		anonymousBtn = (CheckBox) findViewById(R.id.anonymous);
		commentBtn = (TextView) findViewById(R.id.commet_btn);
	}
	
	private void initListener(){
		// The chosen score exists only as which star backgrounds are checked; no field records it.
		estimate_level_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first matters when the score goes down. After tapping star 3 (indexes 0
				// to 3 lit) and then star 0, only index 0 stays lit.
				unCheckAllStar();
				estimate_level_0.setBackgroundResource(R.drawable.estimate_level_check_pic);
			}
		});
		
		estimate_level_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unCheckAllStar();
				estimate_level_0.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_1.setBackgroundResource(R.drawable.estimate_level_check_pic);
			}
		});
		
		estimate_level_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unCheckAllStar();
				estimate_level_0.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_1.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_2.setBackgroundResource(R.drawable.estimate_level_check_pic);
			}
		});
		
		estimate_level_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unCheckAllStar();
				estimate_level_0.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_1.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_2.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_3.setBackgroundResource(R.drawable.estimate_level_check_pic);
			}
		});
		
		estimate_level_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unCheckAllStar();
				estimate_level_0.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_1.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_2.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_3.setBackgroundResource(R.drawable.estimate_level_check_pic);
				estimate_level_4.setBackgroundResource(R.drawable.estimate_level_check_pic);
			}
		});
		
		commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Resets every star to the unchecked drawable. Each click handler calls this before lighting
	 * its own run, so no star from an earlier, higher choice stays lit.
	 */
	public void unCheckAllStar(){
		estimate_level_0.setBackgroundResource(R.drawable.estimate_level_uncheck_pic);
		estimate_level_1.setBackgroundResource(R.drawable.estimate_level_uncheck_pic);
		estimate_level_2.setBackgroundResource(R.drawable.estimate_level_uncheck_pic);
		estimate_level_3.setBackgroundResource(R.drawable.estimate_level_uncheck_pic);
		estimate_level_4.setBackgroundResource(R.drawable.estimate_level_uncheck_pic);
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
