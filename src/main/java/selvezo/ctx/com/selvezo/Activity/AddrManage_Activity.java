/*
 * Address management screen that loads the customer's saved addresses from the server and shows
 * them in a swipe list with the default address first. Rows can make an address the default or
 * delete it. The adapter reports row actions through callBack, which calls setDefault or
 * deleteAddrs; each posts to the server and, on a code of 200, reloads or trims mListDatas and
 * notifies mAdapter. Row positions given to deleteAddrs index mListDatas in its display order. On
 * destroy the first row's address is saved as the default address in shared preferences.
 */
package selvezo.ctx.com.selvezo.Activity;

import Adapter.AddrManage_Adapter;

import DataBean.AddressData_Bean;

import SwipeMenuView.SwipeMenuListView;

import ViewBean.AddrBean;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import callBack.DeleteAddr_CallBack;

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
import utils.QLParser;
import utils.SharePrefUtil;

/**
 * 地址管理
 */
public class AddrManage_Activity extends Base_Acitvity {
    /**
     * Created anew on each successful getAddressList load that has entries. setDefault,
     * deleteAddrs and refreshAddressList call notifyDataSetChanged on it, so they need a load to
     * have succeeded first.
     */
    private AddrManage_Adapter mAdapter;
    private SwipeMenuListView mListView;
    private TextView mNewAddrs;
    /**
     * Rows in display order: every isDefault 1 entry first, then every isDefault 0 entry, each
     * group in server order. It is null until the first successful load.
     */
    private List<AddrBean> mListDatas;
    private boolean isSelect = false;//是否是选择操作，true则再后面加一个选择图样
    private DeleteAddr_CallBack callBack;
    /**
     * Raw server entries from the last successful query; setDefaultAddr checks that it holds
     * entries before reloading.
     */
    private ArrayList<AddressData_Bean.Address> data;

    @Override
    protected void initView() {
        setContentView(R.layout.addrmanage_layout);
        initTittleBar("地址管理");
        // Defaults to false when the extra is absent; the flag is handed to each adapter built in
        // getAddressList.
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        // Clears any stored selectAddr preference each time the screen is built.
        SharePrefUtil.saveString(this,"selectAddr","");
        mListView = (SwipeMenuListView) findViewById(R.id.id_lv);
        mNewAddrs = (TextView) findViewById(R.id.id_newAddr_tv);
        mNewAddrs.setOnClickListener(this);
        // Passed to each adapter built in getAddressList so rows can reach setDefault and
        // deleteAddrs.
        callBack = new DeleteAddr_CallBack() {
            @Override
            public void setDefaultAddr(int id) {
                // setDefault runs asynchronously and reloads the list on its own success. The
                // reload below starts at once, without waiting for that response, and only when
                // both lists already hold entries.
                setDefault(id);
                if (mListDatas.size() > 0 && data.size() > 0) {
                    getAddressList();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void deleteAddr(int id,int  position) {
                // position must be the row's index in mListDatas, because deleteAddrs removes that
                // index on success.
                deleteAddrs(id,position);
            }
        };
        getAddressList();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the addr of the first shown entry when it is the default; with no default left it clears it.
        if (mListDatas != null) {
            SharePrefUtil.saveString(this,"defaultAddr",mListDatas.size() > 0 && mListDatas.get(0).getIsDefault() == 1 ? mListDatas.get(0).getAddr() : "");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.id_newAddr_tv:
                // Opens the address editor and finishes this screen, so the screen is rebuilt and
                // its list reloaded when it is opened again.
                startActivity(new Intent(this, EditAddr_Activity.class));
                finish();
                break;
        }
    }


    /**
     * 查询地址列表
     */
    private void getAddressList() {
        // A result of 0 means no network; nothing is requested and the list is left unchanged.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.1:9091/cls-web-interface/rest/cuslogin/queryCusAddr.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // Failures are only logged; the list keeps its current contents.
                    LogUtils.d("onFailure----------" + s);

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    // Parsed with QLParser into AddressData_Bean; only code 200 rebuilds the list,
                    // and any other code leaves it as it was.
                    AddressData_Bean addressData_bean = QLParser.parse(responseInfo.result, AddressData_Bean.class, ct, true);
                    if (addressData_bean.code == 200) {
                        data = addressData_bean.data;
                        mListDatas = new ArrayList<>();
                        if (data.size() > 0) {
                            // The first pass copies default entries (isDefault 1) and the second
                            // pass copies the rest (isDefault 0); entries with any other value are
                            // left out. Example: server entries A(0), B(1), C(0) give rows B, A,
                            // C.
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).isDefault == 1) {
                                    AddrBean bean = new AddrBean(data.get(i).addr, data.get(i).isDefault, data.get(i).id, data.get(i).name, data.get(i).mobile,
                                            data.get(i).province, data.get(i).city);
                                    mListDatas.add(bean);
                                }
                            }
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).isDefault == 0) {
                                    AddrBean bean = new AddrBean(data.get(i).addr, data.get(i).isDefault, data.get(i).id, data.get(i).name,
                                            data.get(i).mobile, data.get(i).province, data.get(i).city);
                                    mListDatas.add(bean);
                                }
                            }
                            // A fresh adapter is set on every load that has entries. When the
                            // server returns none, no adapter is set and the list view keeps its
                            // previous one.
                            mAdapter = new AddrManage_Adapter(AddrManage_Activity.this, mListDatas, callBack, isSelect);
                            mListView.setAdapter(mAdapter);

                        } else if (addressData_bean.code == 502) {
                        }

                    }
                }
            });

        }

    }


    /**
     * 刷新地址列表
     */
    private void refreshAddressList() {
        // Uses the same query and default-first ordering as getAddressList. Instead of creating an
        // adapter, it calls notifyDataSetChanged on the existing mAdapter, which an earlier
        // getAddressList must already have set.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.1:9091/cls-web-interface/rest/cuslogin/queryCusAddr.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("onFailure----------" + s);

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    AddressData_Bean addressData_bean = QLParser.parse(responseInfo.result, AddressData_Bean.class, ct, true);
                    if (addressData_bean.code == 200) {
                        data = addressData_bean.data;
                        mListDatas = new ArrayList<>();
                        if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).isDefault == 1) {
                                    AddrBean bean = new AddrBean(data.get(i).addr, data.get(i).isDefault, data.get(i).id, data.get(i).name, data.get(i).mobile,
                                            data.get(i).province, data.get(i).city);
                                    mListDatas.add(bean);
                                }
                            }
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).isDefault == 0) {
                                    AddrBean bean = new AddrBean(data.get(i).addr, data.get(i).isDefault, data.get(i).id, data.get(i).name,
                                            data.get(i).mobile, data.get(i).province, data.get(i).city);
                                    mListDatas.add(bean);
                                }
                            }
                            mAdapter.notifyDataSetChanged();

                        } else if (addressData_bean.code == 502) {
                        }

                    }
                }
            });

        }

    }

    /**
     * 删除地址
     */
    private void deleteAddrs(int id, int position) {
        // Posts the address id for deletion. On a code of 200 it removes the row at position from
        // mListDatas and redraws; any other code or an unparseable reply leaves the list
        // unchanged.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", String.valueOf(id));
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.1:9091/cls-web-interface/rest/cuslogin/deleteCusAddr.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("onFailure----------" + s);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    try {
                        // getInt throws JSONException when the reply is not JSON or has no code
                        // field; the catch below only prints it.
                        int code = new JSONObject(responseInfo.result).getInt("code");
                        if (code == 200) {
                            // position is read when the reply arrives, so it must still index the
                            // deleted row in mListDatas; an out-of-range index makes List.remove
                            // throw IndexOutOfBoundsException.
                            mListDatas.remove(position);
                            showToast("地址删除成功");
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * 设置默认
     */
    private void setDefault(int id) {
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", String.valueOf(id));
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.1:9091/cls-web-interface/rest/cuslogin/updateCusAddr.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("onFailure----------" + s);

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    try {
                        int code = new JSONObject(responseInfo.result).getInt("code");
                        // On success the current rows are cleared and getAddressList rebuilds
                        // them, so the new default moves to the top. Other codes leave the list as
                        // it was.
                        if (code == 200) {
                            showToast("设为默认成功");
                            mAdapter.notifyDataSetChanged();
                            mListDatas.clear();
                            getAddressList();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }


    /**
     * 删除地址
     */
    private void deleteAddress(Integer id) {
        // Sends the same delete request as deleteAddrs but leaves mListDatas untouched. It shows a
        // success toast on code 200 and otherwise the server's msg text.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", String.valueOf(id));
            loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.1:9091/cls-web-interface/rest/cuslogin/deleteCusAddr.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("onFailure----------" + s);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.getInt("code") == 200) {
                            showToast("删除成功");
                        } else {
                            // getString throws JSONException when msg is missing; it is caught and
                            // printed below.
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }
}
