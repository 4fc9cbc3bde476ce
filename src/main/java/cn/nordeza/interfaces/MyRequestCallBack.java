/*
 * Wraps an HTTP request callback: it shows a non-cancelable loading dialog when the request starts
 * and dismisses it on success or failure. On success it parses the reply text into CommonProt to
 * read status, code and msg, then passes the reply to the subclass's two-argument onSuccess along
 * with the isCanExtend flag. A reply with code 130 opens a dialog whose button clears the stored
 * user and returns to LoginActivity.
 */
package cn.nordeza.interfaces;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.nordeza.Constant;
import cn.nordeza.activity.LoginActivity;
import cn.nordeza.dialog.AlertDialog;
import cn.nordeza.dialog.LoadingDialog;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.ResponseInfo;
import cn.nordeza.xutils.http.callback.RequestCallBack;

public abstract class MyRequestCallBack<T> extends RequestCallBack<T>
{

	private Context context;

	/**
	 * Set by onSuccess before the subclass call: false when status is -1, true otherwise. The
	 * subclass receives it as the second argument.
	 */
	protected boolean isCanExtend = true;

	protected LoadingDialog loadingDialog;

	protected AlertDialog alertDialog;

	public MyRequestCallBack(final Context context)
	{
		this.context = context;
		loadingDialog = new LoadingDialog(context);
		loadingDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
		// Built once per callback. Its button deletes the current user's database rows and stored
		// id, resets USER_ID to -1 and TOKEN to an empty string, then starts LoginActivity.
		alertDialog = new AlertDialog(context).builder().setMsg(context.getResources().getString(2131296620)).setPositiveButton(context.getResources().getString(2131296596), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DatabaseUtils.getInstance(context).deleteByUserId(Constant.USER_ID + "");
				SPStorage.getInstance(context).deleteUserId();
				Constant.USER_ID = -1;
				Constant.TOKEN = "";
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void onStart()
	{
		loadingDialog.show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading)
	{

	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo)
	{
		loadingDialog.cancel();
		loadingDialog = null;
		CommonProt prot = JsonUtils.getInstance().getJsonData(((String) responseInfo.result), CommonProt.class);
		// When the reply text is empty, the subclass is never called.
		if (!TextUtils.isEmpty((String) responseInfo.result))
		{
			Log.e("TAG", "msg:" + prot.msg + ", code:" + prot.code);
			// Status -1 marks an error reply. Code 120 is only logged. Code 130 shows the relogin
			// dialog unless it is already showing. Any other code shows msg as a toast.
			if (prot.status == -1)
			{
				if (prot.code == 120)
				{
					Log.e("TAG", "账号未登录!");
				}
				else if (prot.code == 130)
				{
					Log.e("TAG", "账号已在其他位置登录!");
					if (!alertDialog.getDialog().isShowing())
					{
						alertDialog.show();
					}
				}
				else
				{
					CommonUtils.showToast(context, prot.msg);
				}
				isCanExtend = false;
			}
			else
			{
				isCanExtend = true;
			}
			onSuccess(responseInfo, isCanExtend);
		}
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo, boolean isCanExtend);

	@Override
	public void onFailure(HttpException error, String msg)
	{
		error.printStackTrace();
		loadingDialog.cancel();
		loadingDialog = null;
		CommonUtils.showConnectFailedToast(context);
	}
}
