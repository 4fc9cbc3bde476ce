/*
 * Shows messages in a swipe list backed by MessageListAdapter, where swiping a row uncovers a
 * single delete item. onCreate sets the layout and title, hides the right title button, then
 * builds the list. The menu click and swipe listeners are attached but take no action.
 */
package cn.nordeza.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import cn.nordeza.R;
import cn.nordeza.adapter.MessageListAdapter;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.widget.swipemenulistview.SwipeMenu;
import cn.nordeza.widget.swipemenulistview.SwipeMenuCreator;
import cn.nordeza.widget.swipemenulistview.SwipeMenuItem;
import cn.nordeza.widget.swipemenulistview.SwipeMenuListView;

public class MessageActivity extends BaseActivity
{
	private SwipeMenuListView msgList;
	private MessageListAdapter msgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setTitle(R.string.message_title);
		setRightBtnVisible(View.INVISIBLE);
		initView();
	}

	private void initView()
	{
		msgList = (SwipeMenuListView) findViewById(R.id.message_list);
		msgAdapter = new MessageListAdapter(this);
		msgList.setAdapter(msgAdapter);
		// The list calls this creator for each row's menu; it adds one red item with the delete
		// icon.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.btn_deep_red)));
				// 90 is converted from dip to pixels, so the item keeps the same physical width on
				// every screen density.
				deleteItem.setWidth(CommonUtils.dip2px(MessageActivity.this,
						90));
				deleteItem.setIcon(R.drawable.delete);
				menu.addMenuItem(deleteItem);
			}
		};
		msgList.setMenuCreator(creator);
		msgList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index)
			{
				// Index 0 is the delete item, the only one added. Both branches return false and
				// remove nothing.
				switch (index)
				{
				case 0:
					return false;
				default:
					return false;
				}
			}
		});
		msgList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
		{

			@Override
			public void onSwipeStart(int position)
			{

			}

			@Override
			public void onSwipeEnd(int position)
			{

			}
		});
	}

	@Override
	public void onLeftClick()
	{
		// The left title button returns through BaseActivity's back().
		back();
	}

	@Override
	public void onRightClick()
	{
	}

	@Override
	public void changeNetState(boolean isConnectNetWork)
	{
	}
}
