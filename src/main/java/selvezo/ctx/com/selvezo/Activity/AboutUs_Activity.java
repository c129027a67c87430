/*
 * Shows a fixed about page by setting its layout and title in initView; initData and onClick do
 * nothing.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.view.View;

import com.jalvanor.selvezo.R;

public class AboutUs_Activity extends Base_Acitvity{

    @Override
    protected void initView() {
        setContentView(R.layout.aboutus_layout);
        initTittleBar("关于车利是");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
