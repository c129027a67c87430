/*
 * Settings screen that shows the app's total cache size, clears the cache on demand, logs out, and
 * stores a voice switch. Logging out sets isAutoLogin and isLogin to false and opens the login
 * screen. The checkbox is stored inverted under "voice": ticked saves false and unticked saves
 * true, and the box is restored as the opposite of the stored value.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

import utils.DataCleanManager;
import utils.SharePrefUtil;

/**
 * 设置
 */
public class Setting_Activity extends Base_Acitvity {

    private RelativeLayout mClean,mShare;
    private String mCaech;
    private TextView mCaechTv,mExitLogin;
    private boolean isVoice;
    private CheckBox Voice;
    @Override
    protected void initView() {
        setContentView(R.layout.setting_layout);
        initTittleBar("设置");
        mClean=(RelativeLayout)findViewById(R.id.clean);
        mClean.setOnClickListener(this);
        mShare=(RelativeLayout)findViewById(R.id.share);
        mShare.setOnClickListener(this);
        mExitLogin=(TextView) findViewById(R.id.exit_login);
        mExitLogin.setOnClickListener(this);
        Voice=(CheckBox)findViewById(R.id.checkbox) ;
        mCaechTv=(TextView)findViewById(R.id.caech) ;
        try {
            // If the size lookup throws, mCaech stays null and the label reads "当前缓存：null".
            mCaech= DataCleanManager.getTotalCacheSize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCaechTv.setText("当前缓存："+mCaech);
        Voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharePrefUtil.saveBoolean(Setting_Activity.this, "voice",false);
                }else {
                    SharePrefUtil.saveBoolean(Setting_Activity.this, "voice",true);
                }
            }
        });
        // A missing "voice" key counts as true, so the box starts unticked. The listener is
        // already set, so setChecked(true) for a stored false fires it and writes the same false
        // back.
        isVoice=SharePrefUtil.getBoolean(this,"voice",true);
        Voice.setChecked(!isVoice);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clean:
                clean();
                break;
            case R.id.exit_login:
                SharePrefUtil.saveBoolean(this, "isAutoLogin", false);
                SharePrefUtil.saveBoolean(this, "isLogin", false);
                startActivity(new Intent(this,Login_Activity.class));
                finish();
                break;
        }
    }
    /*
     * 清除缓存
     * */
    private void clean(){
        // Cleared first so that a failed size lookup after clearing shows an empty size rather
        // than the old figure.
        mCaech="";
        DataCleanManager.clearAllCache(getApplicationContext());
        try {
            mCaech= DataCleanManager.getTotalCacheSize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCaechTv.setText("当前缓存:"+mCaech);
    }
}
