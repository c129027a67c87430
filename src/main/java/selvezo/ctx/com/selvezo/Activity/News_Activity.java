/*
 * Hosts news tabs in a ViewPager linked to a TabLayout. initView inflates the layout and fills
 * mFragments; initData then builds the adapter over that list. initView must therefore run first,
 * or the pager would start with no pages.
 */
package selvezo.ctx.com.selvezo.Activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvanor.selvezo.R;

import java.util.ArrayList;
import java.util.List;

public class News_Activity extends Base_Acitvity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    /**
     * There are five labels but only one page. getCount follows mFragments, so only the first
     * label is shown.
     */
    private String[] mTittle = {"头条", "新车", "论坛", "用车", "测评"};
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.newsmain_layout);
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        initTittleBar("汽车资讯");


        // The sole page is a New1_Fragment, which loads its own news data.
        New1_Fragment news1 = new New1_Fragment();
        mFragments.add(news1);

    }

    @Override
    protected void initData() {
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                // only as many pages as there are fragments
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTittle[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        // This is linked after setAdapter so the tabs take their titles from the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {

    }
}
