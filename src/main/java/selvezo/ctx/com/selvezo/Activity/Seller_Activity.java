/*
 * Seller detail screen. It reads the seller id from the launching intent, fetches seller and
 * company info, shows the company name and the seller's nick, and then builds three tabbed pages.
 * initData posts the slrid that initView reads, so it relies on initView having run first. The
 * pages are built only after a reply with code 200, because the third page needs the comid from
 * that reply; until then the pager has no adapter. The first two pages receive slrid as a fragment
 * argument, and the third receives comid.
 */
package selvezo.ctx.com.selvezo.Activity;

import DataBean.CompanyMsgBean;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalvanor.selvezo.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.QLApi;
import utils.QLParser;

/**
 * 商家主页：简介、评论、商品三个标签
 */
public class Seller_Activity extends Base_Acitvity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mComNameTv, mNickTv;
    /**
     * Read from the "slrid" string extra; null if the launching intent did not supply it.
     */
    private String slrid;
    /**
     * Tab titles indexed by page position; getPageTitle uses the same position as getItem, so this
     * array needs at least as many entries as mFragments.
     */
    private String[] mTittle = {"简介", "评论", "商品"};
    /**
     * Filled by initPager and read by the adapter, which keeps no list of its own.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected void initView() {
        setContentView(R.layout.seller_activity);
        initTittleBar("商家详情");
        mComNameTv = (TextView) findViewById(R.id.id_comname_tv);
        mNickTv = (TextView) findViewById(R.id.id_nick_tv);
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        slrid = getIntent().getStringExtra("slrid");
    }

    @Override
    protected void initData() {
        // Without a network nothing is requested and the pager is never set up.
        if (CommonUtil.isNetworkAvailable(this) == 0) {
            showToast("当前网络不可用");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("slrid", slrid);
            loadData(HttpRequest.HttpMethod.POST, QLApi.BASE_API + "/rest/slr/sellerinfo.rest", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("onFailure----------" + s);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("onSuccess----------" + responseInfo.result);
                    CompanyMsgBean companyMsgBean = QLParser.parse(responseInfo.result, CompanyMsgBean.class, ct, true);
                    if (companyMsgBean.code == 200) {
                        // company supplies comname and comid, and seller supplies nick.
                        CompanyMsgBean.CompanyBean companyBean = companyMsgBean.data.company;
                        CompanyMsgBean.SellerBean sellerBean = companyMsgBean.data.seller;
                        mComNameTv.setText(companyBean.comname);
                        mNickTv.setText(sellerBean.nick);
                        // The pages are built from inside the success callback because the third
                        // page needs this comid.
                        initPager(companyBean.comid);
                    } else {
                        showToast(companyMsgBean.msg);
                    }
                }
            });
        }
    }

    private void initPager(String comid) {
        // One Bundle serves the first two pages, since both take only slrid.
        Bundle bundle = new Bundle();
        bundle.putString("slrid", slrid);
        Introduction1_Activity introduction1 = new Introduction1_Activity();
        introduction1.setArguments(bundle);
        Introduction2_Activity introduction2 = new Introduction2_Activity();
        introduction2.setArguments(bundle);
        Bundle bundle3 = new Bundle();
        bundle3.putString("comid", comid);
        Introduction3_Activity introduction3 = new Introduction3_Activity();
        // The third page gets a separate Bundle holding only comid.
        introduction3.setArguments(bundle3);
        mFragments.add(introduction1);
        mFragments.add(introduction2);
        mFragments.add(introduction3);
        // FragmentPagerAdapter asks getItem for each position once and keeps the fragments in the
        // fragment manager, so the list order fixes the tab order.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });
        // setupWithViewPager creates the tabs from the adapter's page titles, so it must run after
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {

    }
}
