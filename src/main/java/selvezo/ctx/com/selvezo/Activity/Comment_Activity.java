/*
 * Lets the user rate and comment on a seller for one request: the request id, seller id and
 * display details arrive as intent extras, and submitting posts the content and star count through
 * loadData. The reply code decides the outcome: 200 closes the screen, 502 triggers relogin, and
 * any other code shows the server message.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtil;
import utils.NormalLoadPictrue;
import utils.QLApi;

/**
 * 评论商家
 */
public class Comment_Activity extends Base_Acitvity {
    private RatingBar mRatingBar;
    private EditText mContentEd;
    private TextView mSubmitTv;
    private String rqmid, slrid;

    @Override
    protected void initView() {
        setContentView(R.layout.comment_activity);
        initTittleBar("评论");
        mRatingBar = (RatingBar) findViewById(R.id.id_rating);
        mContentEd = (EditText) findViewById(R.id.id_content_ed);
        mSubmitTv = (TextView) findViewById(R.id.id_submit_tv);
        mSubmitTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Both ids are kept as strings and posted back unchanged with the comment.
        rqmid = intent.getStringExtra("rqmid");
        slrid = intent.getStringExtra("slrid");
        ((TextView) findViewById(R.id.id_slrname_tv)).setText(intent.getStringExtra("slrNick"));
        ((TextView) findViewById(R.id.id_publish_type_tv)).setText(intent.getStringExtra("type"));
        ((TextView) findViewById(R.id.id_brand_tv)).setText(intent.getStringExtra("brand"));
        ((TextView) findViewById(R.id.id_goods_tv)).setText(intent.getStringExtra("goods"));
        ((TextView) findViewById(R.id.id_date_tv)).setText(intent.getStringExtra("rqmCreatTime"));
        String slrPortrait = intent.getStringExtra("slrPortrait");
        // The seller image is loaded only when a portrait address was passed.
        if (!TextUtils.isEmpty(slrPortrait)) {
            new NormalLoadPictrue().getPicture(slrPortrait, (ImageView) findViewById(R.id.id_slricon_iv));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_submit_tv:
                postComment();
                break;
        }
    }

    /**
     * 提交评论
     */
    private void postComment() {
        String content = mContentEd.getText().toString();
        // Checks run in order: empty text first, then network, and only then is a request built.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
        } else if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("rqmid", rqmid);
            params.addBodyParameter("slrid", slrid);
            params.addBodyParameter("content", content);
            // Stars are truncated to an integer: a rating of 3.5 is sent as "3".
            params.addBodyParameter("stars", String.valueOf((int) mRatingBar.getRating()));
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + QLApi.post_comment, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request is only logged; the screen stays open and the user can
                    // submit again.
                    LogUtils.d("onFailure----------" + s);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.getInt("code");
                        // The screen closes only on success, so the typed comment is kept on every
                        // other outcome.
                        if (code == 200) {
                            showToast("评论成功");
                            finish();
                        } else if (code == 502) {
                            // relogin only renews the session; the comment is not resent, so the
                            // user must submit again.
                            relogin();
                        } else {
                            // Requires a msg field; if it is missing, getString throws and the
                            // catch below only logs it.
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // Malformed replies are only logged, with no message to the user.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
