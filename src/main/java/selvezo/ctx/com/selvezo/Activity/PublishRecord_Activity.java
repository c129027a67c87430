/*
 * Loads the user's published requirements from the server, fills in their category names from the
 * local SQLite category tables, and shows them in a list through PublishRecord_Adapter. The
 * adapter gets a callback whose deleteRecord hook posts rqmid and status to the delete endpoint
 * and whose refreshActivity hook closes this screen. After a successful delete with status "0",
 * the activity starts a new copy of itself and finishes, so the list is reloaded rather than
 * edited in place. Code 502 in either response calls relogin.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.PublishRecord_Adapter;

import DataBean.GetPublishBean;
import DataBean.Requirement;

import DbUtils.MySQLiteHelper;
import DbUtils.ServiceCategory;

import ViewBean.PublishRecordItem_Bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import callBack.DeleteRecord_CallBakc;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.QLApi;
import utils.QLParser;
import utils.SharePrefUtil;

/**
 * 发布记录
 */
public class PublishRecord_Activity extends Base_Acitvity {

	private Context ct;
	private PublishRecord_Adapter mAdapter;
	private ListView listView;
    private List<PublishRecordItem_Bean> listDatas;
    private PublishRecordItem_Bean itemBean;
    private DeleteRecord_CallBakc deleteRecord_callBakc;
    private MySQLiteHelper helper;
	@Override
	protected void initView() {
		setContentView(R.layout.publish_record_layout);
		initTittleBar("发布记录");
		ct = this;
		helper = new MySQLiteHelper(this);
		listView = (ListView) findViewById(R.id.id_lv);
		listDatas = new ArrayList<>();//保存数据
		// Handed to the adapter so list rows can reach the network code here: deleteRecord
		// forwards to DeleteDemand, and refreshActivity only finishes this screen.
		deleteRecord_callBakc = new DeleteRecord_CallBakc() {
			@Override
			public void deleteRecord(Integer rqmid,String status) {
				DeleteDemand(rqmid,status);
			}

			@Override
			public void refreshActivity() {
				finish();
			}
		};

		// The request is asynchronous, so the list stays empty until onSuccess below builds the
		// adapter.
		getDemandsDatas();
	}

	//删除订单
	public void DeleteDemand(Integer rqmid,final String status){
		// isNetworkAvailable returns 0 when there is no connection; the delete request is then not
		// sent at all.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络不可用");
		} else {
			final RequestParams params = new RequestParams();
			params.addBodyParameter("rqmid", String.valueOf(rqmid));
			params.addBodyParameter("status", status);

			loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.deletedmand,params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception, String msg) {
							showToast("与服务器响应失败，请检查网络连接！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							Log.e("onSuccess",info.result);
							System.out.println("retcode====" + info.result);
							JSONObject json = null;
							try {
								json = new JSONObject(info.result);
								try {
									// The reply must carry JSESSIONID: getString throws when the
									// key is absent, and the catch below then skips all code
									// handling, including the success path.
									String jid = json.getString("JSESSIONID");
									if(!TextUtils.isEmpty(jid)){
										SharePrefUtil.saveString(ct, "JSESSIONID", jid);
									}
									if (json.getInt("code") == 200) {
										// On code 200, only status "0" produces a toast and a
										// reload; other status values get no visible reaction.
										if(status.equals("0")){
											showToast("删除成功");
											Intent intent=new Intent(ct,PublishRecord_Activity.class);
											startActivity(intent);
											finish();
										}


									} else if (json.getInt("code") == 502) {
										relogin();
									} else {
										showToast(json.getString("msg"));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}
    //请求发布数据
	private void getDemandsDatas() {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			showToast("当前网络不可用");
		} else {
			showProgressDialog("正在加载");
			RequestParams params = new RequestParams();
			// Static xUtils switch; turning it on lets the LogUtils.d call in onFailure actually
			// print.
			LogUtils.allowD = true;
			loadData(HttpRequest.HttpMethod.GET, QLApi.BASE_API + QLApi.requestdemand,params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String msg) {

							LogUtils.d("onFailure----------" + msg);
							closeProgressDialog();
							showToast("加载失败，请重新尝试。");
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							LogUtils.i("onSuccess----------" + info.result);
							GetPublishBean publishBean = QLParser.parse(info.result, GetPublishBean.class, ct, true);
							if (publishBean.code == 200) {//请求成功
								closeProgressDialog();
								ArrayList<Requirement> data=publishBean.data;

								// An empty data list leaves no adapter set, so the screen stays
								// blank with no message.
								if(data.size()>0){
									for (int i=0;i<data.size();i++){
										// Each scid is looked up twice: findOneByScid supplies the
										// category's own name for cname, and findPidByScid gives a
										// record whose pid is resolved by findParentNameByScid
										// into engname. A null result from any lookup leaves that
										// field as the server sent it.
										ServiceCategory sc=helper.findOneByScid(data.get(i).scid);
										ServiceCategory sp=helper.findPidByScid(data.get(i).scid);

										if(sc!=null){
											data.get(i).cname=sc.cnname;
										}
										if(sp!=null){
											ServiceCategory sd=helper.findParentNameByScid(sp.pid);
											if(sd!=null){
												data.get(i).engname=sd.cnname;
											}
										}
									}

									for (int j=0;j<data.size();j++){
										Requirement bean=data.get(j);
										// Flattens each Requirement into the view bean the adapter
										// renders, keeping rqmid so a row can later be passed back
										// to DeleteDemand.
										itemBean=new PublishRecordItem_Bean(bean.quota,bean.createtime,bean.status,bean.district,bean.type,bean.engname,bean.cname,bean.limit,bean.rqmid);
										listDatas.add(itemBean);
									}
									mAdapter = new PublishRecord_Adapter(PublishRecord_Activity.this, listDatas,deleteRecord_callBakc);
									listView.setAdapter(mAdapter);
								}

							}else if(publishBean.code == 502){
								closeProgressDialog();
								relogin();
								// The load is sent again right after relogin returns; listDatas is
								// not cleared, so rows added by an earlier call would stay in it.
								getDemandsDatas();
							}else {
								closeProgressDialog();
								showToast("加载失败，请重新尝试。");
							}
						}
					});


		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {

	}

}
