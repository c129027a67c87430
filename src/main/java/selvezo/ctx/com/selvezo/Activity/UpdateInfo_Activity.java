/*
 * Profile editing screen: it fills its views from shared preferences (nickname, gender, mobile,
 * portrait address), lets the user change nickname, email and gender through dialogs, and on
 * confirm posts nickname and gender to the server. The dialogs write into the shared fields
 * mNickName and sex, which postInfo later reads, so the values sent are whatever the last dialog
 * choice left there. Only after the server answers with code 200 are the new values written back
 * to preferences and the main screen opened. The portrait is downloaded on a background thread and
 * handed back to its ImageView with post.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CircleImageDrawable;
import utils.CommonUtil;
import utils.SharePrefUtil;

/**
 * 修改资料界面
 *
 */
public class UpdateInfo_Activity extends Base_Acitvity {

	private RelativeLayout mSetNickNameBt;
	private TextView mNickNameTv,mobile;
	private RelativeLayout mSetEmailBt;
	private TextView mEmailTv;
	/**
	 * mNickName starts as the stored nickname and is replaced by the setName dialog; it is what
	 * the confirm button validates and posts.
	 */
	private String mNickName, mEmail;
	private RelativeLayout mSetsexBt;
	private TextView mSexTv;
	private RelativeLayout mSetIconBt;
	private ImageView mIcon;
	private RelativeLayout mSetPhoneBt;
	private RelativeLayout mSetPWDBt;
	private TextView mComfirmTv;
	private boolean isChange = false;
	/**
	 * Gender code: 0 is shown as 男 and any other value as 女; set from the stored "gender" and by
	 * setSex, and sent as the "gender" parameter.
	 */
	private int sex;

	@Override
	protected void initView() {
		// The layout must be set before initWidget runs, because its findViewById calls would
		// otherwise return null.
		setContentView(R.layout.updateinfo_activity);
		initWidget();
	}

	private void initWidget() {
		initTittleBar("修改资料");
		mSetNickNameBt = (RelativeLayout) findViewById(R.id.id_setNickName);
		mSetNickNameBt.setOnClickListener(this);
		mNickNameTv = (TextView) findViewById(R.id.id_NickName_tv);
		mEmailTv = (TextView) findViewById(R.id.id_email_tv);
		mSetEmailBt = (RelativeLayout) findViewById(R.id.id_setEmail);
		mSetEmailBt.setOnClickListener(this);
		mSetsexBt = (RelativeLayout) findViewById(R.id.id_setSex);
		mSetsexBt.setOnClickListener(this);
		mSetsexBt = (RelativeLayout) findViewById(R.id.id_setSex);
		mSetsexBt.setOnClickListener(this);
		mSexTv = (TextView) findViewById(R.id.id_sex_tv);
		mIcon = (ImageView) findViewById(R.id.id_icon);
		mComfirmTv=(TextView)findViewById(R.id.id_comfirm_tv);
		mobile=(TextView)findViewById(R.id.id_mobile);
		mComfirmTv.setOnClickListener(this);
		// If the stored portrait address is missing or not a valid URL, returnBitmap yields null
		// and refreshIcon leaves the ImageView as it was.
		String icon = SharePrefUtil.getString(this, "CustomPortrait", "");
		String nick = SharePrefUtil.getString(this, "nick", "");
		int gender = SharePrefUtil.getInt(this, "gender", 0);
		String phone = SharePrefUtil.getString(this, "Mobile", "");
		mobile.setText(phone);

		mNickNameTv.setText(nick);
		mNickName = nick;
		sex = gender;
		// Example: a stored gender of 0 shows 男, while 1 (or any other number) shows 女.
		if (gender==0){
			mSexTv.setText("男");
		} else {
			mSexTv.setText("女");
		}
		refreshIcon(mIcon, icon);
	}

	/**
	 * 从本地获取图标
	 */
	private void setLocalIcon(ImageView imageView) {

		// decodeFile returns null when the cached image is absent or cannot be decoded.
		Bitmap photo = BitmapFactory.decodeFile(getSDPath() + "/revoeye/test.jpg");
		CircleImageDrawable c_drawable = new CircleImageDrawable(photo);
		imageView.setImageDrawable(zoomDrawable(c_drawable, 400, 400));
	}

	/**
	 * Downloads the portrait, shows it as a circular drawable scaled to 500x500, then writes the
	 * same bitmap out through saveFile as test.jpg.
	 */
	private void getIconFromUrl(final ImageView imageView, final String url) {

		new Thread() {
			public void run() {
				super.run();
				Bitmap photo = returnBitmap(url);
				CircleImageDrawable c_drawable = new CircleImageDrawable(photo);
				imageView.setImageDrawable(zoomDrawable(c_drawable, 500, 500));
				try {
					saveFile(photo, "test.jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 从给定地址获取头像图片
	 * 
	 * @param url
	 *            图片地址
	 * @return 图片，获取失败时为 null
	 */
	private Bitmap returnBitmap(String url) {
		// Two early exits produce null: a malformed address returns before any connection, and an
		// I/O failure leaves bitmap null; decodeStream also returns null when the bytes are not an
		// image.
		URL fileUrl = null;
		Bitmap bitmap = null;
		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (fileUrl == null) {
			return null;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An empty or null nickname stops here, so no request is sent without one.
		case R.id.id_comfirm_tv:
			isChange=true;
			if (mNickName == null || mNickName.equals("")) {
				showToast("请重新检查昵称");
			} else {
				postInfo(mNickName);
			}
			break;
		case R.id.id_setNickName:

			setName();
			break;
		case R.id.id_setEmail:
			setEmail();
			break;
		case R.id.id_setSex:
			setSex();
			break;

		default:
			break;
		}
	}

	private void postInfo(final String nick) {
		// A result of 0 from isNetworkAvailable means no connection.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络不可用");
		} else {
			String url = "http://203.0.113.10:9091/cls-web-interface/rest/cuslogin/cus.rest";
			RequestParams params = new RequestParams();
			params.addBodyParameter("nick", nick);
			// The gender goes out as the decimal text of sex, for example 1 becomes "1".
			params.addBodyParameter("gender", String.valueOf(sex));

			loadData(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtils.d("onFailure----------" + arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							LogUtils.d("onSuccess----------" + info.result);

							try {
								JSONObject jsonObject=new JSONObject(info.result);
								// Code 200 saves and leaves, 502 calls relogin, and any other code
								// shows the server's "msg"; a body that is not JSON or lacks
								// "code" only logs the exception, with no message to the user.
								if (jsonObject.getInt("code")==200){
									showToast("保存成功");
									// Preferences change only after the server accepts, so
									// initWidget shows the saved values next time.
									SharePrefUtil.saveString(UpdateInfo_Activity.this,"nick",nick);
									SharePrefUtil.saveInt(UpdateInfo_Activity.this,"gender",sex);

									startActivity(new Intent(UpdateInfo_Activity.this, Main_Activity.class));
									// finish removes this screen so Back from Main_Activity does
									// not return to it.
									finish();
								}else if (jsonObject.getInt("code")==502){
									relogin();
								}else {
									showToast(jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
		}
	}

	/**
	 * 设置性别
	 */
	private void setSex() {
		// Index 0 (女) maps to sex 1 and index 1 (男) to sex 0, the same pairing initWidget uses for
		// display.
		final String items[] = { "女", "男" };
		AlertDialog.Builder sexBuilder = new AlertDialog.Builder(this);
		sexBuilder.setTitle("设置性别")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									mSexTv.setText("女");
									sex=1;
								} else {
									mSexTv.setText("男");
									sex=0;
								}
								// Picking an item closes the dialog at once; there is no separate
								// OK step.
								isChange = true;
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 设置邮箱
	 */
	private void setEmail() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText name = new EditText(this);
		alert.setTitle("请输入邮箱地址")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(name)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						mEmail = name.getText().toString();
						// The label changes only when verifyEmail accepts the text.
						if (verifyEmail(mEmail)) {
							mEmailTv.setText(mEmail);
						} else {
							showToast("邮箱地址不合法，请重新输入");
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 设置昵称
	 */
	private void setName() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText name = new EditText(this);
		alert.setTitle("请输入昵称")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(name)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No check happens here; an empty nickname is caught later by the confirm
						// handler.
						mNickName = name.getText().toString();
						mNickNameTv.setText(mNickName);
						isChange = true;
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 改变图标
	 */
	private void refreshIcon(final ImageView imageView, final String path) {
		// The download runs on a new thread because Android forbids network access on the main
		// thread; the drawable is set through post so the view is touched only on the UI thread,
		// and a null bitmap skips that step.
		new Thread() {
			public void run() {
				final Bitmap photo = returnBitmap(path);
				if (photo != null) {
					imageView.post(new Runnable() {
						public void run() {
							CircleImageDrawable c_drawable = new CircleImageDrawable(photo);
							imageView.setImageDrawable(zoomDrawable(c_drawable, 400, 400));
						}
					});
				}
			}
		}.start();
	}
}
