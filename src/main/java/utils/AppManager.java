/*
 * Process-wide singleton that tracks open activities on a static stack and wraps login state kept
 * in shared preferences. Activities are pushed with addActivity and removed by the finish methods.
 * AppExit clears login data, finishes them all and ends the process. Login checks either parse a
 * stored LoginInfo JSON locally or query the server with the saved JSESSIONID cookie through
 * xUtils HttpUtils. Favourite-news ids are comma-separated strings in preferences, one key for
 * logged-in users and another for guests, and addORdelCollection toggles ids in the guest key.
 */
package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import view.CustomProgressDialog;

/** 管理所有Activity */
public class AppManager {
	private static UserInfo mInfo;
	/**
	 * Created by the first addActivity call; the other stack methods assume it exists, so calling
	 * them earlier throws NullPointerException.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;
	/**
	 * Set by the callbacks in isLoginOnNet; shared by all callers through the single instance.
	 */
	boolean login=false;
	//显示验证登录框
	protected CustomProgressDialog dialog;
	private AppManager(){}
	/**
	 * 单一实例
	 */
	public static AppManager getAppManager(){
		if(instance==null){
			instance=new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity){
		if(activityStack==null){
			activityStack=new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	
	/** 
	 * 获取堆栈中Activity的个数
	 */
	public int getActivityCount() {
		return activityStack.size();
	}

	/** 按顺序获取指定的Activity */
	public Activity getActivity(int pos) {
		Activity activity = activityStack.get(pos);
		return activity;
	}
	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity(){
		// Stack.lastElement throws NoSuchElementException when the stack is empty.
		Activity activity=activityStack.lastElement();
		return activity;
	}
	
	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity(){
		Activity activity=activityStack.lastElement();
		finishActivity(activity);
	}
	
	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity){
		// Null is ignored. The activity is removed from the stack before finish is called on it.
		if(activity!=null){
			activityStack.remove(activity);
			activity.finish();
			activity=null;
		}
	}
	
	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls){
		// 先收集再结束，避免遍历时修改堆栈
		List<Activity> toFinish = new ArrayList<Activity>();
		// Matches the exact runtime class, so subclasses of cls are not finished.
		for(Activity activity : activityStack){
			if(activity.getClass().equals(cls) ){
				toFinish.add(activity);
			}
		}
		for(Activity activity : toFinish){
			finishActivity(activity);
		}
	}
	
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity(){
		// Finishes in push order, skipping null slots, then empties the stack so later counts
		// start at zero.
		for (int i = 0, size = activityStack.size(); i < size; i++){           
			if (null != activityStack.get(i)){
				activityStack.get(i).finish();
            }
		}
		activityStack.clear();
	}
	
	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		// Steps run in order: set the logout flag to 0, clear login data and send logout, clear
		// the logged-in favourite ids, finish every activity, then end the process. Any exception
		// silently skips the remaining steps.
		try {
			SharePrefUtil.saveInt(context,"http://120.24.222.216:9091/cls-web-interface/static/api/news/logout_flag.json",0);//退出认为是登出了
			exitLogin(context);
			SharePrefUtil.saveString(context, "http://120.24.222.216:9091/cls-web-interface/static/api/news/collection_nids.json", "");
			finishAllActivity();	
            ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) { }
    }
	public void exitLogin(Context context){
		SharePrefUtil.saveString(context, "LoginInfo", "");
		SharePrefUtil.saveString(context, "JSESSIONID", "");
		// Passes null params and callback, so the overload creates empty params and the response
		// is not handled.
		exitLogin(HttpRequest.HttpMethod.GET, QLApi.BASE_API + QLApi.loginout, null, null, context);
	}
	/**
	 * 访问网络(GET+POST)方式
	 * @param method
	 * @param url
	 * @param params
	 * @param callBack
	 */
	protected void exitLogin(HttpRequest.HttpMethod method, String url, RequestParams params,RequestCallBack<String> callBack,Context context) {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 1000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		LogUtils.allowD = true; 
		// Query parameters are logged when given. Null params are replaced with an empty set so
		// the cookie header can still be added.
		if(params!=null){
			if(params.getQueryStringParams()!=null){
				LogUtils.d(url+ params.getQueryStringParams().toString());
			}
		}else{
			params = new RequestParams();
		}
		String JSESSIONID = SharePrefUtil.getString(context, Constants.SESSIONID_KEY, "");
		if (!TextUtils.isEmpty(JSESSIONID)) {
			params.addHeader("cookie", "JSESSIONID="+JSESSIONID);
		}
		// With no network nothing is sent and the callback never runs.
		if (CommonUtil.isNetworkAvailable(context)==0) {
		}else {
			http.send(method, url, params, callBack);	
		}
	}
	/**
	 * 判断当前的登录情况
	 * @return
	 */
	public boolean isLoginOnNet(final Context context){
		if(CommonUtil.isNetworkAvailable(context)==0){
			showToast(context,"无网络，请检查网络连接！");
		}else {
			showProgressDialog(context,"验证中...");
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000 * 1);
			LogUtils.allowD = true; 
			RequestParams params = new RequestParams();		
			String url=QLApi.BASE_API + QLApi.islogin;
			String JSESSIONID = SharePrefUtil.getString(context, Constants.SESSIONID_KEY, "");
			if (!TextUtils.isEmpty(JSESSIONID)) {
				params.addHeader("cookie", "JSESSIONID="+JSESSIONID);
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							closeProgressDialog();
							showToast(context,"无网络，请检查网络连接！");
							login=false;
						}
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							closeProgressDialog();
							UserInfo userinfo = QLParser.parse(info.result, UserInfo.class, context, false);
							// A non-200 code counts as logged out; otherwise the server's islogon
							// value is kept.
							if(userinfo.code==200){
								login = userinfo.data.islogon;
							}else{
								login= false;
							}
						}
					});
		}
		// Returns the field as it stands now. The asynchronous request above updates login later,
		// on its callback.
		return login;
	}
	/**
	 * 判断当前是否已经登录过
	 * @return
	 */
	public boolean isLogin(Context context){
		// Logged in here means the stored LoginInfo parses to a non-null UserInfo; no server call
		// is made.
		if(getLoginInfo(context)!=null){
			return true;
		}
		return false;
	}
	/**
	 * 保存当前登录信息
	 * @param context Context
	 * @param info UserInfo
	 */
	public void saveLoginInfo(Context context, UserInfo info) {
		// Null info writes nothing. The same JSON goes under two keys, and the logout flag key is
		// set to 1, the opposite of AppExit's 0.
		if (info != null) {
			SharePrefUtil.saveString(context, "LoginInfo", GsonTools.createGsonString(info));
			SharePrefUtil.saveString(context, "LoginInfoo", GsonTools.createGsonString(info));
			SharePrefUtil.saveInt(context,"http://120.24.222.216:9091/cls-web-interface/static/api/news/logout_flag.json",1);
		}
	}
	/**
	 * 获取本地登录信息
	 * @param context
	 * @return UserInfo
	 */
	public UserInfo getLoginInfo(Context context) {
		String obj = SharePrefUtil.getString(context, "LoginInfo", "");
		// An empty stored string means no saved login.
		if(!TextUtils.isEmpty(obj)){
			UserInfo info = QLParser.parse(obj, UserInfo.class, context, false);
			if(info!=null){
				return info;
			}
		}
		return null;
	}



	/* 判断对应新闻是否被收藏*/
    public boolean isCollectted( Context context, String nid, int isfavorate){
        if(isLogin(context)){
            // For logged-in users a flag of 1 wins; otherwise the id is looked up in the logged-in
            // comma list. Guests use a different key. Example: stored 5,9 and nid 9 gives true; an
            // empty list gives false.
            if(isfavorate==1){
                return true;
            }else{
                String temnids = SharePrefUtil.getString(context, "http://120.24.222.216:9091/cls-web-interface/static/api/news/collection_nids.json", "");
                if(!TextUtils.isEmpty(temnids)){
                    String[] nids = temnids.split(",");
                    List<String> asList = Arrays.asList(nids);
                    List<String> sl = new ArrayList<String>();
                    sl.addAll(asList);
                    if(sl.contains(nid)){
                        return true;
                    }else{
                        return false;
                    }
                }
            }
        }else{
            String nidStr = SharePrefUtil.getString(context, "http://120.24.222.216:9091/cls-web-interface/static/api/news/collection_nid.json", "");
            if(!TextUtils.isEmpty(nidStr)){
                String[] nids = nidStr.split(",");
                List<String> asList = Arrays.asList(nids);
                if(asList.contains(nid)){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /* 收藏新闻 或者取消收藏*/
    public boolean addORdelCollection(Context context,String nid){
        String nidStr = SharePrefUtil.getString(context, "http://120.24.222.216:9091/cls-web-interface/static/api/news/collection_nid.json", "");
        if(!TextUtils.isEmpty(nidStr)){
            String[] nids = nidStr.split(",");
            List<String> asList = Arrays.asList(nids);
            List<String> sl = new ArrayList<String>();
            sl.addAll(asList);
            // Toggles the id: stored 5,9 with nid 7 becomes 5,9,7, and with nid 9 becomes 5.
            // Removing the only id saves an empty string, which the next call treats as no list.
            if(!sl.contains(nid)){
                sl.add(nid);
            }else{
                sl.remove(nid);
            }
            StringBuilder sb=new StringBuilder();
            // Joins with commas, none after the last item.
            for(int i= 0;i<sl.size();i++){
                sb.append(sl.get(i));
                if(i!= sl.size()-1){
                    sb.append(",");
                }
            }
            SharePrefUtil.saveString(context, "http://120.24.222.216:9091/cls-web-interface/static/api/news/collection_nid.json",sb.toString());
        }else{
            SharePrefUtil.saveString(context, "http://120.24.222.216:9091/cls-web-interface/static/api/news/collection_nid.json", nid);
        }

        // Always true, whether the id was added or removed.
        return true;
    }
	/**
	 * Toast显示提示信息
	 * @param msg 消息
	 */
	protected void showToast(Context context,String msg){
		showToast(context,msg,Toast.LENGTH_SHORT);
	}
	/**
	 * Toast显示提示信息
	 * @param msg 消息
	 * @param time 时间
	 */
	protected void showToast(Context context,String msg,int time){
		CustomToast toast = new CustomToast(context,msg,time);
		toast.show();
	}
	/**加载数据时显示动画对话框*/
	protected void showProgressDialog(Context context,String content){
		// An existing dialog is reused, so a new content string is ignored until
		// closeProgressDialog nulls the dialog.
		if (dialog == null && context!=null) {
			dialog = (CustomProgressDialog) DialogUtil.createProgressDialog(context,content);
		}
		dialog.show();
	}
	/**关闭加载数据对话框*/
	protected void closeProgressDialog() {
		// Nulling the field lets the next showProgressDialog build a fresh dialog with its own
		// context.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
