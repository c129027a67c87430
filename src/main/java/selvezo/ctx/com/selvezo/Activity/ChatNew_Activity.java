/*
 * Shows one chat conversation, identified by the rqmid and slrid extras, in a ListView that is
 * first filled from the rows stored by a local SQLite helper. Text, recorded voice clips and
 * images are each posted as a multipart form to a single chat endpoint. Images come from the
 * gallery, cropped by AvatarActivity, or from the camera. A sent message is added to the list and
 * stored in the database only when the server answers code 200 with a non-empty data id. A
 * broadcast receiver registered during view setup re-reads the database on each message broadcast
 * and appends the newest row. Every lifecycle callback marks the conversation as read.
 */
package selvezo.ctx.com.selvezo.Activity;

import AudioView.AudioRecordButton;
import AudioView.ChatMsgEntity;
import AudioView.ChatMsgViewAdapter;
import AudioView.SoundMeter;

import DbUtils.MySQLiteHelper;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.Chatmsg;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.SdCardHelper;
import utils.SharePrefUtil;

public class ChatNew_Activity extends Base_Acitvity {
	/**
	 * Endpoint for all three kinds of message; the multipart "type" field tells them apart: "1"
	 * for text, "2" for voice, "3" for image.
	 */
	private String ChatUrl = QLApi.BASE_API + QLApi.chat;

	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; each append here is followed by notifyDataSetChanged so
	 * the ListView shows the new row.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ImageView mSendIv;
	private ImageView mMoreIv;
	private EditText mInputEd;
	private TextView mSendTv;
	private CheckBox mChangeMode;
	private TextView mShowPicTv;
	private TextView mCommentTv;
	private TextView mTittleTv;
	private LinearLayout mMoreLayout;
	private AudioRecordButton mAudioRecorderButton;
	private boolean isShosrt = false;
	private View animView;
	private boolean btn_vocie = false;
	private SoundMeter mSensor;
	private ImageView volume;
	private LinearLayout del_re;
	private View rcChat_popup;
	private ImageView chatting_mode_btn;
	private TextView ComName;
	private ImageView img1;
	private ImageView sc_img1;
	private int flag = 1;
	private Handler handler;
	private long startVoiceT, endVoiceT;
	private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading,
			voice_rcd_hint_tooshort;
	private ArrayAdapter<Recorder> recorderAdapter;
	private List<Recorder> mDatas = new ArrayList<>();
	private int NUM_OF_VISIBLE_LIST_ROWS = 3;
	private ListView lvPopupList;
	private PopupWindow pwMyPopWindow;
	private MySQLiteHelper sqLiteHelper;
	private ImageView ibOperationMore;
	private TextView mGetOrder, mBussinesTv;
	private Bundle bundle;
	/**
	 * rqmid and slrid identify the conversation and must be decimal integer strings, because they
	 * are parsed with Integer.parseInt for read marking. nick labels the counterpart's messages,
	 * comname is shown as the title, and mIconName is handed to the adapter.
	 */
	private String demand, nick, comname, rqmid, slrid,mIconName;
	private Chatmsg chatmsg;
	List<Chatmsg> initChatmsgList;
	List<Chatmsg> updataChatMsg;
	private String voiceName;
	/**
	 * Set from the "data" field of a successful send response, and cleared after the database
	 * insert and by the send and gallery handlers. Each send method returns whatever this holds
	 * when the method returns; the response's id is assigned only later, inside the callback.
	 */
	String ChatId;
	/**
	 * Collects each text message that was accepted by the server and stored locally.
	 */
	List<Chatmsg> ChatmsgList = new ArrayList<Chatmsg>();

	/**
	 * Request codes for the gallery pick and the crop step; the camera uses the literal request
	 * code 2 and the crop intent uses 3.
	 */
	private static final int SELECT_IMAGE = 0x15;
	private static final int CLIP_IMAGE = 0x16;
	private MessageReceiver mMessageReceiver;
	/**
	 * Any broadcast carrying this action makes MessageReceiver append the newest stored message.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.jalvanor.selvezo.MESSAGE_RECEIVED_ACTION";
	/**
	 * Static, so it is shared by all instances: true between onResume and onPause, false
	 * otherwise.
	 */
	public static boolean isForeground = false;
	List<Map<String, String>> moreList;
	private boolean isMore = false;
	/**
	 * True while the text field is visible and false while the record button is; setMode flips it
	 * together with the two views' visibility.
	 */
	private boolean isTextMode = true;
	/**
	 * Output file handed to the camera; onActivityResult uploads it for request code 2 only if the
	 * camera actually wrote it.
	 */
	private File CameraImageFile;

	/**
	 * Order matters here: initIntentDate must fill comname, rqmid and slrid before initWidght sets
	 * the title, and the receiver is registered only after the views it touches exist.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.chat_layout);
		initIntentDate();
		// Keeps the keyboard closed when the screen opens, so the history is visible first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		chatmsg = new Chatmsg();
		initWidght();
		registerMessageReceiver();
	}

	/**
	 * Pairs with the unregisterReceiver call in onDestroy, so it must run exactly once per
	 * activity instance. The high priority lets this receiver see the broadcast before ordinary
	 * ones.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}


	/**
	 * Looks up every view and routes most clicks to this activity's onClick. The checkbox, the
	 * record button and the input field get their own listeners.
	 */
	private void initWidght() {
		mTittleTv = (TextView) findViewById(R.id.txt_title1);
		mTittleTv.setText(comname);
		mTittleTv.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.id_lv);
		findViewById(R.id.traceroute_rootview).setOnClickListener(this);
		mMoreLayout = (LinearLayout) findViewById(R.id.id_more_ly);
		mMoreIv = (ImageView) findViewById(R.id.id_chatmore_iv);
		mMoreIv.setOnClickListener(this);
		mMoreLayout = (LinearLayout) findViewById(R.id.id_more_ly);
		mChangeMode = (CheckBox) findViewById(R.id.id_change_iv);

		mShowPicTv = (TextView) findViewById(R.id.id_sendpic_tv);
		mShowPicTv.setOnClickListener(this);
		mCommentTv = (TextView) findViewById(R.id.id_judge_tv);
		mCommentTv.setOnClickListener(this);
		// setMode ignores isChecked and simply toggles isTextMode, so the visible mode tracks how
		// many times the box changed, not its checked state.
		mChangeMode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setMode();
					}
				});
		mAudioRecorderButton = (AudioRecordButton) findViewById(R.id.id_voice_bt);
		// When a recording finishes, its file is uploaded as a voice message. The duration is sent
		// as whole seconds plus one: 2.4 s becomes (int)2.4 = 2, then 2 + 1 = 3, then "3".
		mAudioRecorderButton
				.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

					@Override
					public void onFinish(float seconds, String filePath) {
						Log.i("addr", filePath);
						Recorder recorder = new Recorder(seconds, filePath,
								null);
						try {
							// Waits one second on the calling thread before reading the file. Any
							// exception from the wait or the upload is discarded, so a failed
							// voice send shows nothing.
							Thread.sleep(1000);
							File recorderFile = new File(filePath);
							sendRecorderToServer(recorderFile,
									(int) seconds + 1 + "", filePath);
						} catch (Exception e) {
						}
					}
				});
		mSendIv = (ImageView) findViewById(R.id.id_send_iv);
		mSendIv.setOnClickListener(this);
		mMoreIv = (ImageView) findViewById(R.id.id_chatmore_iv);
		mMoreIv.setOnClickListener(this);
		mSendTv = (TextView) findViewById(R.id.id_send_tv);
		mSendTv.setOnClickListener(this);
		mInputEd = (EditText) findViewById(R.id.id_input_ed);
		// 监听edittext输入框，是否有输入
		mInputEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSendTv.setVisibility(View.VISIBLE);
				} else {
					mSendTv.setVisibility(View.GONE);
				}
			}
		});
		final InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}
	// //上传录音文件
		public String sendRecorderToServer(File file, String second,
				final String filePath) {
			
			// A return of 0 from isNetworkAvailable means no connection; then only a toast is
			// shown, no request is made and the current ChatId is returned.
			if (CommonUtil.isNetworkAvailable(getApplicationContext()) == 0) {
				showToast("无网络，请检查网络连接！");
			} else {
				RequestParams params = new RequestParams();
				MultipartEntity me = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				try {
					me.addPart("upload", new FileBody(file));
					// target "0" marks the message as the user's own. initData treats target "1"
					// as the counterpart and every other value as self, so stored rows must keep
					// this value.
					me.addPart("target", new StringBody("0", "text/plain",
							Charset.forName("UTF-8")));
					me.addPart("rqmid", new StringBody(rqmid, "text/plain",
							Charset.forName("UTF-8")));
					me.addPart("slrid", new StringBody(slrid, "text/plain",
							Charset.forName("UTF-8")));
					me.addPart("type", new StringBody("2", "text/plain",
							Charset.forName("UTF-8")));
					// For voice, the "content" field carries the rounded-up duration string, not
					// text.
					me.addPart("content", new StringBody(second, "text/plain",
							Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				params.setBodyEntity(me);
				loadData(HttpRequest.HttpMethod.POST, ChatUrl, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								showToast(arg1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									JSONObject json = new JSONObject(arg0.result);
									
									// getString throws when JSESSIONID is absent, so this inner
									// try keeps a response without a session id from skipping the
									// code check below. A non-empty value is saved to shared
									// preferences.
									try {
										String jid = json.getString("JSESSIONID");

										if(!TextUtils.isEmpty(jid)){
											SharePrefUtil.saveString(getApplicationContext(), "JSESSIONID", jid);
										}	
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									Log.i("返回", json.getInt("code") + "");
									// Only code 200 with a non-empty data id adds and stores the
									// message. Any other code shows a failure toast, except 502,
									// which is silent.
									if (json.getInt("code") == 200) {
										// org.json's getString throws JSONException when "data" is
										// missing, so that case lands in the outer catch instead
										// of this branch.
										if (json.getString("data").equals("")
												|| json.getString("data") == null) {

										} else {
											ChatId = json.getString("data");
											if (ChatId != null
													&& !ChatId.equals("")) {
												// The list row and the database row are built in
												// parallel. The list row has msgType "1" (own side),
												// content type 2, the local file path as its text
												// for playback and the duration as its time. The
												// stored row uses type 2 and target "0" so initData
												// rebuilds the same row later.
												ChatMsgEntity entity = new ChatMsgEntity();
												Chatmsg saveChatmsg = new Chatmsg();
												saveChatmsg.createtime = getDate();
												saveChatmsg.filename = filePath;
												saveChatmsg.slrid = slrid;
												saveChatmsg.rqmid = rqmid;
												saveChatmsg.chatid = ChatId;
												saveChatmsg.content = second;
												entity.setDate(getDate());
												entity.setMsgType("1");
												saveChatmsg.type = 2;
												saveChatmsg.target = "0";
												entity.setTime(second);
												saveChatmsg.recorders = second;
												entity.setText(filePath);
												entity.setContentType(2);
												mDataArrays.add(entity);
												mAdapter.notifyDataSetChanged();
												mListView.setSelection(mListView
														.getCount() - 1);
												try {
													sqLiteHelper
															.insertchatmsg(saveChatmsg);
													// Cleared only after the insert succeeds; if the
													// insert throws, ChatId keeps the server id.
													ChatId = null;
												} catch (Exception e) {
												}
											}
										}
									} else {
										if (json.getInt("code") != 502) {
											showToast("提交失败");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
			return ChatId;
		}
		
		// //上传图片文件
			public String sendImageToServer(File file,  final String filePath) {
				
				if (CommonUtil.isNetworkAvailable(getApplicationContext()) == 0) {
					showToast("无网络，请检查网络连接！");
				} else {
					RequestParams params = new RequestParams();
					MultipartEntity me = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);
					try {
						me.addPart("upload", new FileBody(file));
						me.addPart("target", new StringBody("0", "text/plain",
								Charset.forName("UTF-8")));
						me.addPart("rqmid", new StringBody(rqmid, "text/plain",
								Charset.forName("UTF-8")));
						me.addPart("slrid", new StringBody(slrid, "text/plain",
								Charset.forName("UTF-8")));
						me.addPart("type", new StringBody("3", "text/plain",
								Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					params.setBodyEntity(me);
					loadData(HttpRequest.HttpMethod.POST, ChatUrl, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									showToast(arg1);
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject json = new JSONObject(arg0.result);
										
										try {
											String jid = json.getString("JSESSIONID");

											if(!TextUtils.isEmpty(jid)){
												SharePrefUtil.saveString(getApplicationContext(), "JSESSIONID", jid);
											}	
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										Log.i("返回", json.getInt("code") + "");
										if (json.getInt("code") == 200) {
											if (json.getString("data").equals("")
													|| json.getString("data") == null) {

											} else {
												ChatId = json.getString("data");
												if (ChatId != null
														&& !ChatId.equals("")) {
													ChatMsgEntity entity = new ChatMsgEntity();
													Chatmsg saveChatmsg = new Chatmsg();
													saveChatmsg.createtime = getDate();
													saveChatmsg.filename = filePath;
													saveChatmsg.slrid = slrid;
													saveChatmsg.rqmid = rqmid;
													saveChatmsg.chatid = ChatId;
													entity.setDate(getDate());
													entity.setMsgType("1");
													saveChatmsg.type = 3;
													saveChatmsg.target = "0";
													entity.setText(filePath);
													entity.setContentType(3);
													mDataArrays.add(entity);
													mAdapter.notifyDataSetChanged();
													mListView.setSelection(mListView
															.getCount() - 1);
													try {
														sqLiteHelper
																.insertchatmsg(saveChatmsg);
														ChatId = null;
													} catch (Exception e) {
													}
												}
											}
										} else {
											if (json.getInt("code") != 502) {
												showToast("提交失败");
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
				return ChatId;
			}
	/**
	 * 初始化页面数据
	 */
	private void initIntentDate() {
		try {
			sqLiteHelper = new MySQLiteHelper(this);
			bundle = this.getIntent().getExtras();
			slrid = bundle.getString("slrid");
			rqmid = bundle.getString("rqmid");
			nick = bundle.getString("nick");
			comname = bundle.getString("comname");
			mIconName = bundle.getString("mIconName");
			sqLiteHelper.updateMsgRead(Integer.parseInt(rqmid),
					Integer.parseInt(slrid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs after initView has set mListView, sqLiteHelper, rqmid and slrid. It turns every stored
	 * row into a list entity: target "1" becomes msgType "0" with nick as the name, and anything
	 * else becomes msgType "1" with the self label. Types 1, 2 and 3 copy text, file plus
	 * duration, and file respectively; rows of any other type are skipped.
	 */
	@Override
	protected void initData() {
		chatmsg = new Chatmsg();
		chatmsg.slrid = slrid;
		chatmsg.rqmid = rqmid;

		try {
			// If the query throws, initChatmsgList keeps its previous value, which is null on the
			// first call.
			initChatmsgList = sqLiteHelper.querychatmsg(chatmsg);
		} catch (Exception e) {
			Log.i("", "");
		}

		if (initChatmsgList.size() > 0) {
			for (int i = 0; i < initChatmsgList.size(); i++) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(initChatmsgList.get(i).createtime);
				if (initChatmsgList.get(i).target.equals("1")) {// 别人聊天内容
					entity.setMsgType("0");
					if (initChatmsgList.get(i).type == 1) {
						entity.setText(initChatmsgList.get(i).content);
						entity.setContentType(1);

						entity.setName(nick);
						mDataArrays.add(entity);
					} else if (initChatmsgList.get(i).type == 2) {
						entity.setContentType(2);
						entity.setName(nick);
						entity.setText(initChatmsgList.get(i).filename);
						entity.setTime(initChatmsgList.get(i).recorders);
						mDataArrays.add(entity);
					} else if(initChatmsgList.get(i).type == 3){
						entity.setContentType(3);
						entity.setName(nick);
						entity.setText(initChatmsgList.get(i).filename);
						mDataArrays.add(entity);
					}
				} else {// 自己聊天内容
					entity.setMsgType("1");
					if (initChatmsgList.get(i).type == 1) {
						entity.setContentType(1);
						entity.setName("我");
						entity.setText(initChatmsgList.get(i).content);
						mDataArrays.add(entity);
					} else if (initChatmsgList.get(i).type == 2) {
						entity.setContentType(2);
						entity.setName("我");
						entity.setText(initChatmsgList.get(i).filename);
						entity.setTime(initChatmsgList.get(i).recorders);
						mDataArrays.add(entity);
					} else if(initChatmsgList.get(i).type == 3){
						entity.setContentType(3);
						entity.setName("我");
						entity.setText(initChatmsgList.get(i).filename);
						mDataArrays.add(entity);
					}
				}
			}
		}
		// The adapter is created only after the list is filled; the selection then jumps to the
		// last row.
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays, mIconName);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mListView.getCount() - 1);// ListView自动向底部滚动

	}
	
	/**
	 * Starts the camera with request code 2. The photo is written to a file in
	 * SdCardHelper.imgPath whose name is the current millisecond count plus ".jpg". The name is
	 * kept in CameraImagePath so onActivityResult and state restore can find the file.
	 */
	private void camera() {
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		CameraImageFile = null;
		CameraImagePath = System.currentTimeMillis() + ".jpg";
		CameraImageFile = new File(SdCardHelper.imgPath,  
				CameraImagePath);  
		Uri uri = Uri.fromFile(CameraImageFile);   
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 2);  
	}
	private String CameraImagePath;

	// 相机界面打开期间本页可能被系统重建：保存拍照文件名，重建后还原
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("CameraImagePath", CameraImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		CameraImagePath = savedInstanceState.getString("CameraImagePath");
		// Null when no photo had been started before the page was recreated; CameraImageFile is
		// then left unchanged.
		if (CameraImagePath != null) {
			CameraImageFile = new File(SdCardHelper.imgPath, CameraImagePath);
		}
	}
	/**
	 * Tapping the root hides the keyboard and clears focus, and the title closes the screen. The
	 * evaluation text opens the seller screen for slrid. Both send controls send only non-empty
	 * input and then clear ChatId.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.traceroute_rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			mInputEd.clearFocus();
			break;
		case R.id.txt_title1:
			finish();
			break;
		case R.id.id_judge_tv:
			Intent intent = new Intent(ChatNew_Activity.this,
					Seller_Activity.class);
			intent.putExtra("slrid", slrid);
			startActivity(intent);
			break;
		case R.id.id_change_iv:
			setMode();
			break;
		case R.id.id_chatmore_iv:
			showPic();
			break;
		case R.id.id_send_iv:
			if (!mInputEd.getText().toString().equals("")) {
				send();
			} 
			// Cleared right after the request starts, so the value the send method returned is
			// discarded and the callback sets ChatId afresh.
			ChatId = null;
			break;
		case R.id.id_send_tv:
			if (!mInputEd.getText().toString().equals("")) {
				send();
			} 
			mSendTv.setVisibility(View.GONE);
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(v.getWindowToken(),
					0);
			mInputEd.clearFocus();
			ChatId = null;
			break;
		case R.id.id_sendpic_tv:
			showPic();
			break;
		}

	}
	
	/**
	 * Offers three choices. The negative button opens a content picker for any image type under
	 * SELECT_IMAGE, the neutral button starts the camera, and the positive button only dismisses.
	 */
	private void showPic() {
		new AlertDialog.Builder(this).setTitle("发送图片")
				.setNegativeButton("相册", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, SELECT_IMAGE);
						ChatId = null;
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						camera();
					}
				}).show();
	}
	/**
	 * Shows exactly one of the record button and the text field and keeps isTextMode in step with
	 * which one is visible.
	 */
	private void setMode() {
		if (!isTextMode) {
			mAudioRecorderButton.setVisibility(View.GONE);
			mInputEd.setVisibility(View.VISIBLE);
			isTextMode = true;
		} else {
			mAudioRecorderButton.setVisibility(View.VISIBLE);
			mInputEd.setVisibility(View.GONE);
			isTextMode = false;
		}

	}
	
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if (requestCode == SELECT_IMAGE) {  
            if (resultCode == RESULT_OK) {  
                // data is dereferenced without a check, so a RESULT_OK reply must carry a data
                // URI.
                Uri uri = data.getData();  
                  
                Intent intent = new Intent(ChatNew_Activity.this, AvatarActivity.class);  
                intent.putExtra("uri", uri.toString());
                startActivityForResult(intent, CLIP_IMAGE);  
              }  
        } else if (requestCode == CLIP_IMAGE) {  
            if (resultCode == RESULT_OK) { 
            	
            	byte[] bitmapBytes = data.getByteArrayExtra("bitmap");
            	
            	SdCardHelper sdCardHelper = new SdCardHelper();
            	String fileName = System.currentTimeMillis() + ".jpg";
            	// The later path is built by string concatenation, imgPath + fileName, so imgPath
            	// must end with a path separator for it to name the file just written.
            	sdCardHelper.writeDataToSdCard(bitmapBytes, fileName);
            	File file = null;
            	try {
            		file = new File(SdCardHelper.imgPath + fileName);
            		// Pauses one second on the main thread before the upload starts.
            		Thread.sleep(1000);
            	} catch (Exception e  ) {
            		e.printStackTrace();
            	}
            	sendImageToServer(file, SdCardHelper.imgPath + fileName);
           }  
        }else if(requestCode == 2 && resultCode == RESULT_OK){

            	// CameraImageFile must be non-null here; after the page is recreated it exists
            	// only because onRestoreInstanceState rebuilt it from the saved name.
            	if (CameraImageFile.exists()) {
            		sendImageToServer(CameraImageFile, SdCardHelper.imgPath + CameraImagePath);
		        } 
              }  
        
   }  
	
	/**
	 * Shows the bitmap from the "data" extra at once as an image row, with no upload and no
	 * database insert. It then hands the bitmap to saveFile under a millisecond-based name.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data"); // 直接获得内存中保存的 bitmap
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setPhoto(photo);
			entity.setContentType(3);
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			try {
				String name = System.currentTimeMillis() + ".jpg";
				saveFile(photo, name);
				Thread.sleep(300);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Asks the system crop activity to return the cropped bitmap inline ("return-data"), under
	 * request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	
	/**
	 * 发送消息
	 */
	private void send() {
		String contString = mInputEd.getText().toString();
		
		sendMsgToServer(contString);
	}
	

	/**
	 * Clears the input before checking the network, so text typed while offline is dropped. Fields
	 * are content, target "0", the two ids and type "1". On code 200 a non-empty data id becomes
	 * ChatId. With a non-empty ChatId the message is added to the list, stored, and added to
	 * ChatmsgList. The click handlers call this only with non-empty text.
	 */
	public String sendMsgToServer(final String Content) {
		mInputEd.setText("");
		if (CommonUtil.isNetworkAvailable(getApplicationContext()) == 0) {
			showToast("无网络，请检查网络连接！");
		} else {
			RequestParams params = new RequestParams();
			// Unlike the file uploads, this entity is built without BROWSER_COMPATIBLE mode; it
			// carries only string parts.
			MultipartEntity me = new MultipartEntity();
			try {
				me.addPart("content", new StringBody(Content, "text/plain",
						Charset.forName("UTF-8")));
				me.addPart("target", new StringBody("0", "text/plain",
						Charset.forName("UTF-8")));
				me.addPart("rqmid", new StringBody(rqmid, "text/plain",
						Charset.forName("UTF-8")));
				me.addPart("slrid", new StringBody(slrid, "text/plain",
						Charset.forName("UTF-8")));
				me.addPart("type", new StringBody("1", "text/plain",
						Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.setBodyEntity(me);
			

			loadData(HttpRequest.HttpMethod.POST, ChatUrl, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showToast(arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Chatmsg chatmsg;
							try {
								JSONObject json = new JSONObject(arg0.result);
									
								try {
									String jid = json.getString("JSESSIONID");

									if(!TextUtils.isEmpty(jid)){
										SharePrefUtil.saveString(getApplicationContext(), "JSESSIONID", jid);
									}	
								} catch (Exception e) {
									e.printStackTrace();
								}
									
								Log.i("返回", json.getInt("code") + "");
								if (json.getInt("code") == 200) {
									if (json.getString("data").equals("")
											|| json.getString("data") == null) {

									} else {
										ChatId = json.getString("data");
									}
									// An empty or missing id leaves the message unlisted and
									// unstored, even though the server answered 200.
									if (ChatId == null || ChatId.equals("")) {

									} else {
										chatmsg = new Chatmsg();
										if (Content.length() > 0) {
											ChatMsgEntity entity = new ChatMsgEntity();
											entity.setDate(getDate());
											chatmsg.createtime = getDate();
											chatmsg.content = Content;
											chatmsg.slrid = slrid;
											chatmsg.rqmid = rqmid;
											chatmsg.chatid = ChatId;
											chatmsg.type = 1;
											entity.setText(Content);
											entity.setContentType(1);
											chatmsg.target = "0";
											entity.setMsgType("1");

											mDataArrays.add(entity);
											mAdapter.notifyDataSetChanged();
											mListView
													.setSelection(mListView
															.getCount() - 1);
										}
										try {
											sqLiteHelper.insertchatmsg(chatmsg);
										} catch (Exception e) {
											e.printStackTrace();
										}
										ChatmsgList.add(chatmsg);
									}
								} else {
									if (json.getInt("code") != 502) {
										showToast("提交失败");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		return ChatId;
	}

	/**
	 * Builds "year-month-day hour:minute" with no zero padding. Calendar months start at 0, hence
	 * the +1: index 0 gives "1". Hour 9 and minute 5 give "9:5", not "09:05". These strings are
	 * both shown and stored.
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		sqLiteHelper.updateMsgRead(Integer.parseInt(rqmid),
				Integer.parseInt(slrid));
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		mInputEd.clearFocus();
		sqLiteHelper.updateMsgRead(Integer.parseInt(rqmid),
				Integer.parseInt(slrid));
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Lowers the foreground flag so other code sees that no chat is visible, and marks the
		// conversation read once more.
		isForeground = false;
		sqLiteHelper.updateMsgRead(Integer.parseInt(rqmid),
				Integer.parseInt(slrid));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Must run before the activity dies, to undo the registration made in initView.
		unregisterReceiver(mMessageReceiver);
		sqLiteHelper.updateMsgRead(Integer.parseInt(rqmid),
				Integer.parseInt(slrid));
		super.onDestroy();
	}

	/**
	 * Re-queries every stored row of this conversation but appends only the last one, so the new
	 * message must be the last row of the query result. Unlike initData, it gives no name to own
	 * text or voice rows. It then rebinds a new adapter to the same backing list.
	 */
	public void updataMsg() {
		chatmsg = new Chatmsg();
		chatmsg.slrid = slrid;
		chatmsg.rqmid = rqmid;
		try {
			initChatmsgList = sqLiteHelper.querychatmsg(chatmsg);
		} catch (Exception e) {
			Log.i("", "");
		}

		if (initChatmsgList.size() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			// The index of the last row: with 5 stored rows, i is 4.
			int i = initChatmsgList.size() - 1;
			entity.setDate(initChatmsgList.get(i).createtime);
			if (initChatmsgList.get(i).target.equals("1")) {// 别人聊天内容
				entity.setMsgType("0");
				if (initChatmsgList.get(i).type == 1) {
					entity.setText(initChatmsgList.get(i).content);
					entity.setContentType(1);
					entity.setName(nick);

					mDataArrays.add(entity);
				} else if (initChatmsgList.get(i).type == 2) {
					entity.setContentType(2);
					entity.setName(nick);

					entity.setText(initChatmsgList.get(i).filename);

					entity.setTime(initChatmsgList.get(i).recorders);
					mDataArrays.add(entity);
				} else if(initChatmsgList.get(i).type == 3){
					entity.setContentType(3);
					entity.setName(nick);
					entity.setText(initChatmsgList.get(i).filename);
					mDataArrays.add(entity);
				}
			} else {// 自己聊天内容
				entity.setMsgType("1");
				if (initChatmsgList.get(i).type == 1) {
					entity.setContentType(1);

					entity.setText(initChatmsgList.get(i).content);
					mDataArrays.add(entity);
				} else if (initChatmsgList.get(i).type == 2) {
					entity.setContentType(2);
					entity.setText(initChatmsgList.get(i).filename);
					entity.setTime(initChatmsgList.get(i).recorders);
					mDataArrays.add(entity);
				} else if(initChatmsgList.get(i).type == 3){
					entity.setContentType(3);
					entity.setName("我");
					entity.setText(initChatmsgList.get(i).filename);
					mDataArrays.add(entity);
				}
			}
		}
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays, mIconName);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Value holder for one recording's duration, file path and content. It is the element type of
	 * mDatas and recorderAdapter, and the record listener builds one per finished clip.
	 */
	class Recorder {
		float time;
		String filePath;
		String content;

		public Recorder(float time, String filePath, String content) {
			super();
			this.time = time;
			this.filePath = filePath;
			this.content = content;
		}

		public float getTime() {
			return time;
		}

		public void setTime(float time) {
			this.time = time;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

	/**
	 * Each matching broadcast appends the newest stored row, refreshes the list and scrolls to the
	 * bottom. It reads only from the database, so the message must be stored before the broadcast
	 * is sent.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updataMsg();
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount() - 1);// ListView自动向底部滚动
		}
	}

}
