/*
 * Shows the software license agreement, loaded from an HTML file bundled in the assets, in a
 * WebView under a title bar.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvanor.selvezo.R;

public class PermissionActivity extends Base_Acitvity {
    private WebView view;
    @Override
    protected void initView() {
        setContentView(R.layout.permission_activity);
        view = (WebView) findViewById(R.id.id_webview);
        initTittleBar("软件许可协议");
        readHtmlFormAssets();

    }

    @Override
    protected void initData() {

    }

    private void readHtmlFormAssets() {
        WebSettings webSettings = view.getSettings();
        // Overview mode together with a wide viewport scales the page to fit the screen width when
        // it loads.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        view.loadUrl("file:///android_asset/html/tips.html");
    }

    @Override
    public   void onClick(View v) {

    }
}
