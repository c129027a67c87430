/*
 * A notification screen: initView inflates its layout, and initWidght looks up the swipe-menu list
 * in that layout.
 */
package selvezo.ctx.com.selvezo.Activity;

import SwipeMenuView.SwipeMenuListView;

import android.view.View;

import com.jalvanor.selvezo.R;

public class NoticCenter_Activity extends Base_Acitvity {

    private SwipeMenuListView menuListView;

    @Override
    protected void initView() {
        setContentView(R.layout.notifycenter_activity);
    }


    private void initWidght() {
        // The cast requires id_lv in this layout to be a SwipeMenuListView.
        menuListView = (SwipeMenuListView) findViewById(R.id.id_lv);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
