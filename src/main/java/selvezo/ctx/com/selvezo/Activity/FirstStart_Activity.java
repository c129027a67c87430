/*
 * Entry screen with three choices: log in, register, or skip straight to Main_Activity. Each
 * choice starts its target and finishes this activity, so pressing back does not return here.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvanor.selvezo.R;

import utils.SharePrefUtil;

public class FirstStart_Activity extends Base_Acitvity {
    private TextView mLogin_Ib,mRegister_Ib,skip;

    @Override
    protected void initView() {
        setContentView(R.layout.firststart_activity);
        mLogin_Ib=(TextView)findViewById(R.id.id_login_tv);
        mLogin_Ib.setOnClickListener(this);
        mRegister_Ib=(TextView)findViewById(R.id.id_register_tv);
        mRegister_Ib.setOnClickListener(this);
        skip = (TextView)findViewById(R.id.id_skip);
        skip.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.id_login_tv:
                startActivity(new Intent(this,Login_Activity.class));
                // Choosing login clears the isAutoLogin flag in shared preferences. Registering
                // leaves both flags untouched.
                SharePrefUtil.saveBoolean(this,"isAutoLogin",false);
                finish();
                break;
            case R.id.id_register_tv:
                startActivity(new Intent(this,Register_Activity.class));
                finish();
                break;
            case R.id.id_skip:
                startActivity(new Intent(this,Main_Activity.class));
                // Choosing skip stores isLogin as false in shared preferences.
                SharePrefUtil.saveBoolean(this,"isLogin",false);
                finish();
                break;
        }
    }

}
