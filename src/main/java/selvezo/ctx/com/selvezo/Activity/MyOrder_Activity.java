/*
 * Builds an order screen whose pages sit in a ViewPager mirrored by a TabLayout. initView inflates
 * the layout, creates the page fragments once, gives two of them a Bundle with slrid set to "30",
 * and hands the list to a FragmentPagerAdapter. The adapter reads mFragments for each page and for
 * the count, and reads mTittle by the same position for each tab label, so a tab's label depends
 * only on its index.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvanor.selvezo.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_Activity extends Base_Acitvity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    Introduction2_Activity introduction2;
    Introduction3_Activity introduction3;
    WaitSign_Fragment waitSign;

    private final String WAIT_SIGN = "待签单";
    private final String WAIT_DELIVERY = "待发货";
    private final String WAIT_GET = "待收货";
    private final String WAIT_COMMENT = "待评价";
    private final String CUSTOMER_SERVER = "售后/退货";

    /**
     * There are five labels, but the tab count follows mFragments. With two pages added, only
     * WAIT_SIGN and WAIT_DELIVERY appear as tab titles. A sixth page would index past this array
     * in getPageTitle.
     */
    private String[] mTittle = {WAIT_SIGN, WAIT_DELIVERY, WAIT_GET, WAIT_COMMENT, CUSTOMER_SERVER};
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected void initView() {
        setContentView(R.layout.myorder_activity);
        initTittleBar("我的订单");
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        // Both pages below receive this same Bundle object as their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("slrid", "30");
        // The null checks reuse any instance already held in the fields instead of building a new
        // one.
        if (waitSign == null) {
            waitSign = new WaitSign_Fragment();
        }
        if (introduction2 == null) {
            introduction2 = new Introduction2_Activity();
            introduction2.setArguments(bundle);
        }
        if (introduction3 == null) {
            introduction3 = new Introduction3_Activity();
            introduction3.setArguments(bundle);
        }
        mFragments.add(introduction2);
        mFragments.add(introduction3);

        // The pager asks only for positions below getCount, so position 0 maps to introduction2
        // and position 1 to introduction3.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTittle[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        // This runs after setAdapter so the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
