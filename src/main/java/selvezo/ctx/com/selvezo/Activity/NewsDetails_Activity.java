/*
 * Shows a news article in a WebView and lets the user share it. initView enables JavaScript and
 * single-column layout, and opens a progress dialog that the WebViewClient closes when a page
 * finishes. initData then reads url, tittle and icon from the launching Intent and loads the url
 * into the WebView that initView prepared. Tapping the title text closes the screen, and the share
 * icon builds a OnekeyShare from the url, title and icon. Touching the page hides the comment
 * box's soft keyboard.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalvanor.selvezo.R;

import utils.QLApi;

public class NewsDetails_Activity extends Base_Acitvity {
    private WebView newsWebView;
    private WebSettings settings;
    private EditText commentEditor;
    private ImageView mShareIg;
    private TextView mTittle;
    private String url;
    private int nid = 0;
    private int isfavorate = -1;
    private String title;
    private ImageView iconLike;
    private ImageView iconShare;
    private TextView commentCounts;
    private String commentCount;
    private String icon;


    @Override
    protected void initView() {
        setContentView(R.layout.act_news_detail);
        commentEditor = (EditText) findViewById(R.id.news_commmentet);
        newsWebView = (WebView) findViewById(R.id.news_detail_wv);
        mTittle = (TextView) findViewById(R.id.txt_title);
        mTittle.setOnClickListener(this);
        mShareIg = (ImageView) findViewById(R.id.id_share_ig);
        mShareIg.setOnClickListener(this);
        settings = newsWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        newsWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 当触摸WebView的时候隐藏键盘
				 */
                hideKeyBoard();
            }
        });
        // The dialog opens before any URL is loaded and is closed only by onPageFinished.
        showProgressDialog("加载中");
        newsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeProgressDialog();
            }
        });
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        newsWebView.loadUrl(url);
        // The Intent key is spelled tittle, so the sender must use that exact key.
        title = getIntent().getStringExtra("tittle");
        // The icon path from the Intent is prefixed with QLApi.BASE_URL to form the image address
        // used when sharing.
        icon = QLApi.BASE_URL + getIntent().getStringExtra("icon");
        Log.i("","");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_title:
                finish();
                break;
            case R.id.id_share_ig:
                showShare();
                break;
            // This case does the same as the WebView's own click listener set in initView.
            case R.id.news_detail_wv:
                hideKeyBoard();
                break;
            default:
                break;}
    }

    /**
     * 隐藏键盘
     *
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The editor's window token identifies the window whose soft keyboard is hidden.
        imm.hideSoftInputFromWindow(commentEditor.getWindowToken(), 0);
    }

    private void showShare() {

        // The share SDK is initialised on every share, before the dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        // The message text is the title followed directly by the url, with no separator between
        // them.
        oks.setText(title + url);
        oks.setImageUrl(icon);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }
}
