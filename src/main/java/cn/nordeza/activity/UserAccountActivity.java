/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday and head image. Each
 * showing starts with a server fetch of the profile. A reply with status 1 fills the views, the
 * shared Constant.loginData and the local database. On a network failure, the values come instead
 * from the database row for the stored user id. Edits go out as server requests and reach
 * loginData, the database and the view only after a reply with status 1. A new head image takes
 * two requests in order: the file upload, whose reply passes through the handler, and then a call
 * that saves the returned file name to the user's record.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.dialog.ActionSheetDialog;
import cn.nordeza.dialog.ActionSheetDialog.OnSheetItemClickListener;
import cn.nordeza.dialog.ActionSheetDialog.SheetItemColor;
import cn.nordeza.dialog.ChangeBirthdayDialog;
import cn.nordeza.dialog.ShowHeadIconDialog;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1001.GetUserInfoProt;
import cn.nordeza.prot.id1006.GetUploadFilePort;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the birthday dialog's confirm listener, so a date chosen there arrives in
 * onConfirmBtnClick.
 */
public class UserAccountActivity extends BaseActivity implements ChangeBirthdayDialog.OnConfirmBtnClickListener {

	private RelativeLayout userImageLayout;
	private RelativeLayout userNameLayout, userSexLayout, userBirthLayout;
	private TextView userNameTv, userSexTv, userBirthTv;
	private ImageView userHeadIconIv;
	/**
	 * Built once in onCreate and reused; the birthday click handler checks isAdded so that
	 * repeated taps do not show it twice.
	 */
	private ChangeBirthdayDialog changeBirthDialog;
	/**
	 * Local path of the image to upload, taken from either the gallery query or the saved camera
	 * file; it is null when the gallery row yields no path.
	 */
	private String picturePath;
	/**
	 * Replaced by each parsed reply in setUserInfo; the instance made in initView is only a
	 * placeholder until then.
	 */
	private GetUserInfoProt userInfoProt;
	/**
	 * Replaced by the parsed upload reply in the handler before its data is read.
	 */
	private GetUploadFilePort uploadFileProt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account);
		setTitle(R.string.user_title);
		setRightBtnVisible(View.INVISIBLE);
		// Registering this activity as the listener routes the confirmed date to onConfirmBtnClick
		// and from there to the server.
		if (changeBirthDialog == null) {
			changeBirthDialog = new ChangeBirthdayDialog();
			changeBirthDialog.setOnConfirmBtnClickListener(this);
		}
		// initView must run before the fetch, because the fetch callbacks write into the text
		// views it looks up.
		initView();
		getUserInfo();
	}

	private void initView(){
		userNameTv = (TextView) findViewById(R.id.user_name_value);
		userSexTv = (TextView) findViewById(R.id.user_sex_value);
		userBirthTv = (TextView) findViewById(R.id.user_birth_value);
		userHeadIconIv = (ImageView) findViewById(R.id.user_image_icon);
		userHeadIconIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the head image address held in the shared login data, which setUserInfo
				// and the upload handler keep in step with the server.
				new ShowHeadIconDialog(UserAccountActivity.this, Constant.loginData.headImg).builder().setCancelable(true).setCanceledOnTouchOutside(true).show();
			}
		});
		userImageLayout = (RelativeLayout) findViewById(R.id.user_image_layout);
		userImageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offers two sources for a new head image; request code 3 (camera) and request
				// code 4 (gallery) are the values onActivityResult branches on.
				new ActionSheetDialog(UserAccountActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(getResources().getString(R.string.user_image_take_photo),
					SheetItemColor.Blue, new OnSheetItemClickListener() {
	
						public void onClick(int which) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, 3);
						}
					}).addSheetItem(getResources().getString(R.string.user_image_pick_photo),
						SheetItemColor.Blue, new OnSheetItemClickListener() {
	
							public void onClick(int which) {
								Intent intent = new Intent(
	                                    Intent.ACTION_PICK,
	                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 4);
							}
						}).show();
			}
		});
		userNameLayout = (RelativeLayout) findViewById(R.id.user_name_layout);
		userNameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 ties the reply to the rename branch of onActivityResult, which
				// reads the new name from the extra "name".
				Intent intent = new Intent(UserAccountActivity.this, ChangeUserNameActivity.class); 
				Bundle bundle = new Bundle();
				bundle.putString("user_name", userNameTv.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		userBirthLayout = (RelativeLayout) findViewById(R.id.user_birth_layout);
		userBirthLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!changeBirthDialog.isAdded()) {
					changeBirthDialog.show(UserAccountActivity.this.getSupportFragmentManager(), "changeBirthDialog");
				}
			}
		});
		userSexLayout = (RelativeLayout) findViewById(R.id.user_sex_layout);
		userSexLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started without asking for a result, so a changed sex shows here only through
				// the profile refetch in onResume.
				Intent intent = new Intent(UserAccountActivity.this, ChangeSexActivity.class); 
				startActivity(intent);
			}
		});
		// Placeholders; both fields are replaced by parsed replies before any of their data is
		// read.
		userInfoProt = new GetUserInfoProt();
		uploadFileProt = new GetUploadFilePort();
	}
	
	/**
	 * Parses a profile reply and copies it to the views, the shared login data and the database,
	 * but only when its status is 1; any other status leaves all three unchanged.
	 */
	private void setUserInfo(String result){
		userInfoProt = JsonUtils.getInstance().getJsonData(result, GetUserInfoProt.class);
		if(userInfoProt.status == 1){
			userNameTv.setText(userInfoProt.data.nickName);
			// Sex codes: 0 shows the man label, 1 the woman label and 2 the user_sex_shy label;
			// any other value leaves the previous text in place.
			switch (userInfoProt.data.sex) {
			case 0:
				userSexTv.setText(getResources().getString(R.string.user_sex_man));
				break;
			case 1:
				userSexTv.setText(getResources().getString(R.string.user_sex_woman));
				break;
			case 2:
				userSexTv.setText(getResources().getString(R.string.user_sex_shy));
				break;
			}
			userBirthTv.setText(userInfoProt.data.birthday);
			// The reply carries only a file name, so the image base address is prefixed here, and
			// the same full address is stored in loginData.headImg so that later readers need no
			// prefix.
			ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.app.example:8098/Images/" + userInfoProt.data.headImg, userHeadIconIv);
			Constant.loginData.nickName = userInfoProt.data.nickName;
			Constant.loginData.sex = userInfoProt.data.sex;
			Constant.loginData.birthday = userInfoProt.data.birthday;
			Constant.loginData.headImg = "http://www.app.example:8098/Images/" + userInfoProt.data.headImg;
			// These rows are keyed by Constant.USER_ID, and the offline fallback in
			// setLocalUserInfo reads these values back.
			DatabaseUtils.getInstance(this).modifyNickName(Constant.loginData.nickName, Constant.USER_ID);
			DatabaseUtils.getInstance(this).modifySex(Constant.loginData.sex, Constant.USER_ID);
			DatabaseUtils.getInstance(this).modifyBirthday(Constant.loginData.birthday, Constant.USER_ID);
			DatabaseUtils.getInstance(this).modifyHeadImg(Constant.loginData.headImg, Constant.USER_ID);
		}
	}
	
	/**
	 * Offline fallback. It loads the stored row for the user id kept in SPStorage and copies it
	 * into USER_ID, TOKEN and loginData, then fills the views from loginData. If no row is found,
	 * the views show whatever loginData already holds.
	 */
	public void setLocalUserInfo(){
		// The numeric id from SPStorage is turned into a string with +"" because the lookup takes
		// a string key.
		SaveUserInfo userinfo = DatabaseUtils.getInstance(this).getSaveUserInfoByUserId(SPStorage.getInstance(this).getUserId()+"");
		if (userinfo != null) {
			Constant.USER_ID = userinfo.id;
			Constant.TOKEN = userinfo.token;
			Constant.loginData.id = userinfo.id;
			Constant.loginData.name = userinfo.name;
			Constant.loginData.headImg = userinfo.headImg;
			Constant.loginData.level = userinfo.level;
			Constant.loginData.nickName = userinfo.nickName;
			Constant.loginData.password = userinfo.password;
			Constant.loginData.sex = userinfo.sex;
			Constant.loginData.birthday = userinfo.birthday;
			Constant.loginData.mobile = userinfo.mobile;
			Constant.loginData.email = userinfo.email;
		}
		userNameTv.setText(Constant.loginData.nickName);
		switch (Constant.loginData.sex) {
		case 0:
			userSexTv.setText(getResources().getString(R.string.user_sex_man));
			break;
		case 1:
			userSexTv.setText(getResources().getString(R.string.user_sex_woman));
			break;
		case 2:
			userSexTv.setText(getResources().getString(R.string.user_sex_shy));
			break;
		}
		userBirthTv.setText(Constant.loginData.birthday);
		// headImg was stored with its prefix already, so unlike setUserInfo no base address is
		// added here.
		ImageLoaderUtils.getInstance().displayImageByCustomOptions(Constant.loginData.headImg, userHeadIconIv);
	}
	
	/**
	 * Runs from both onCreate and onResume, so the views are refreshed each time the screen comes
	 * back to the foreground.
	 */
	public void getUserInfo() {
		RequestParams params = GetParamsUtils.getInstance().getUserInfoParams();
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app.example/mobileuser.do?ac=getUserInfo", params, new MyRequestCallBack<String>(
				this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				// The reply is parsed only when the callback's isCanExtend flag is true; otherwise
				// it is dropped without any fallback.
				if (isCanExtend) {
					setUserInfo(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// A network failure falls back to the locally stored profile so that the screen is
				// still filled.
				setLocalUserInfo();
			}

		});
	}
	
	/**
	 * First step of an image change. A non-empty reply is handed to the handler as message 2,
	 * where it is parsed and the second, path-saving request is sent. An empty reply shows a
	 * failure toast, and nothing changes.
	 */
	public void uploadPic(String picPath) {
		RequestParams params = GetParamsUtils.getInstance().getUploadFileParams(picPath);
		HttpSendUtils.getInstance().sendHttpRequest("https://images.app.example/filetools/fileController.do?ac=uploadFile", params, new MyRequestCallBack<String>(
				this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					if (TextUtils.isEmpty(responseInfo.result)) {
						Toast.makeText(UserAccountActivity.this, "上传失败，请重试！", Toast.LENGTH_SHORT).show();
					} else {
						Message msg = new Message();
						// What value 2 is the only case the handler acts on.
						msg.what = 2;
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

		});
	}
	
	/**
	 * Second step of an image change: records the uploaded file name on the user's server record.
	 * Its reply is not read, because the view, loginData and database were already updated in the
	 * handler.
	 */
	public void uploadPicToServer(final String filepath) {
		RequestParams params = GetParamsUtils.getInstance().savePicToServerParams(filepath);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app.example/mobileuser.do?ac=saveImagePathAndSaveToUserinfo", params, new MyRequestCallBack<String>(
				this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

		});
	}
	
	/**
	 * Sends the new nickname. Only a reply with status 1 updates loginData, the database and the
	 * view, so a refused change leaves the old name on screen.
	 */
	private void modifyUserName(final String name) {
		RequestParams params = GetParamsUtils.getInstance().getModifyUserNameInfoParams(name);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app.example/mobileuser.do?ac=modifyUserInfo", params, new MyRequestCallBack<String>(
				this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonProt commProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					if (commProt.status == 1) {
						Constant.loginData.nickName = name;
						DatabaseUtils.getInstance(UserAccountActivity.this).modifyNickName(name, Constant.USER_ID);
						userNameTv.setText(Constant.loginData.nickName);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

		});
	}
	
	/**
	 * Works like modifyUserName, but for the birthday: local state and the view change only after
	 * a reply with status 1.
	 */
	private void modifyUserBirth(final String birthday) {
		RequestParams params = GetParamsUtils.getInstance().getModifyUserBirthInfoParams(birthday);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app.example/mobileuser.do?ac=modifyUserInfo", params, new MyRequestCallBack<String>(
				this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonProt commProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					if (commProt.status == 1) {
						Constant.loginData.birthday = birthday;
						DatabaseUtils.getInstance(UserAccountActivity.this).modifyBirthday(birthday, Constant.USER_ID);
						userBirthTv.setText(Constant.loginData.birthday);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}

		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The name comes back under "name", not the "user_name" key used to send the current name
		// out.
		if (requestCode == 0 && resultCode == RESULT_OK) { // 回调成功
			if (data != null) {
				String name = data.getExtras().getString("name");
				modifyUserName(name);
			}
		}
		// picked from the gallery
		if (requestCode == 4 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();
				// A gallery pick returns a content URI, so the file path is read from the media
				// store's DATA column.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				if (c != null) {
					int columnIndex = c.getColumnIndex(filePathColumn[0]);
					// Null when the cursor has no row or the column is missing; in that case
					// nothing is uploaded.
					picturePath = c.moveToFirst() && columnIndex >= 0 ? c.getString(columnIndex) : null;
					c.close();
					Log.e("TAG", "" + picturePath);
					if(picturePath != null){
						uploadPic(picturePath);
					}
				}
			}
		// taken with the camera: save to external storage, then upload
		} else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			// The bitmap is first decoded from the returned URI's path; when that yields nothing,
			// it comes from the "data" extra. With neither a bitmap nor extras, a failure toast is
			// shown and nothing is saved.
			Bitmap bitmap = null;
			Uri uri = data.getData();
			if (uri != null) {
				bitmap = BitmapFactory.decodeFile(uri.getPath());
			}
			if (bitmap == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					bitmap = (Bitmap) bundle.get("data");
				} else {
					Toast.makeText(UserAccountActivity.this, "拍照失败", Toast.LENGTH_LONG).show();
					return;
				}
			}
			FileOutputStream fos = null;
			try {
	            // The bitmap is written to a JPEG file because uploadPic takes a file path, not an
	            // image.
	            File sddir = new File(Environment.getExternalStorageDirectory() + "/showeepic");  
	            if (!sddir.exists()) {  
	            	sddir.mkdir();  
	            }  
	            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");  
	            String fileName = "MT" + dateFormat.format(new Date()) + ".jpg";  
				File f = new File(sddir, fileName);
				fos = new FileOutputStream(f);
				// Quality 100 keeps the full JPEG quality; the file's path then feeds the same
				// upload used for gallery picks.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				picturePath = f.getPath();
				if(picturePath != null){
					uploadPic(picturePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(UserAccountActivity.this, "拍照失败", Toast.LENGTH_LONG).show();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onConfirmBtnClick(String birth) {
		// An empty date from the dialog is ignored; a non-empty one goes to the server before any
		// local state changes.
		if(!TextUtils.isEmpty(birth)){
			modifyUserBirth(birth);
		}
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * update the image view.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Only the first entry of the reply's data list is used, as the new image's file
				// name.
				uploadFileProt = JsonUtils.getInstance().getJsonData((String)msg.obj, GetUploadFilePort.class);
				if(uploadFileProt.status == 1){
					ImageLoaderUtils.getInstance().displayImage("http://www.app.example:8098/Images/" + uploadFileProt.data.get(0), userHeadIconIv);
					Constant.loginData.headImg = "http://www.app.example:8098/Images/" + uploadFileProt.data.get(0);
					DatabaseUtils.getInstance(UserAccountActivity.this).modifyHeadImg(Constant.loginData.headImg, Constant.USER_ID);
					CommonUtils.showToast(UserAccountActivity.this, R.string.prot_modify_success);
					// After the local update, the same file name is saved to the user's server
					// record.
					uploadPicToServer(uploadFileProt.data.get(0));
				}
				break;
			}
		}
	};

	@Override
	public void onLeftClick() {
		// The left title button only closes the screen.
		finish();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

}
