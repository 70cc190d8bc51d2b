/*
 * Hosts a two-tab screen whose tabs are pages of a ViewPager: page 0 shows an InvestOrgFragment
 * and page 1 a LoanFragment. Tapping a tab header moves the pager to that page. Each page change,
 * by tap or swipe, reaches setPageSelected through the page change listener, which restyles both
 * headers. The adapter serves the fragments straight from listFragment, so list index and page
 * position are the same.
 */
package cn.calmelio.activity.homePage.findmoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  找资金
 *   m_layoutSecuredLoan   m_textSecuredLoan  m_lineSecuredLoan
 *   m_layoutInvestment    m_textInvestment   m_lineInvestment
 */
public class FindMoneyActivity extends BaseActivity {

    /**
     * Header views for the loan tab (pager page 1); setPageSelected changes their selected state,
     * text colour and underline visibility.
     */
    private LinearLayout m_layoutSecuredLoan;
    private TextView m_textSecuredLoan;
    private ImageView m_lineSecuredLoan;
    /**
     * Header views for the investment tab (pager page 0), styled the same way as the loan tab.
     */
    private LinearLayout m_layoutInvestment;
    private TextView m_textInvestment;
    private ImageView m_lineInvestment;

    private MyApplication m_application;
    private ViewPager m_viewpager;

    @Override
    public int getMainLayout() {
        return R.layout.activity_find_money;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("找资金");
        updateSuccessView();

        m_layoutSecuredLoan =  (LinearLayout)findViewById(R.id.layout_secured_loan);
        m_textSecuredLoan = (TextView)findViewById(R.id.text_secured_loan);
        m_lineSecuredLoan = (ImageView) findViewById(R.id.line_secured_loan);
        m_layoutInvestment =  (LinearLayout)findViewById(R.id.layout_investment);
        m_textInvestment = (TextView)findViewById(R.id.text_investment);
        m_lineInvestment = (ImageView) findViewById(R.id.line_investment);

        m_viewpager = getViewById(R.id.m_viewpager);

        // The tap only moves the pager; the header highlight is updated afterwards by
        // MyOnPageChangeListener.onPageSelected.
        m_layoutInvestment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(0);
            }
        });
        m_layoutSecuredLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(1);
            }
        });

        // initFragmets must run before setAdapter, because the adapter reads listFragment for both
        // its count and its pages.
        initFragmets();
        m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewpager.setAdapter(adapter);
    }

    /**
     * Backing list for the pager: index 0 is the investment page and index 1 the loan page, giving
     * getCount() == 2. Calling initFragmets a second time would append two more fragments and
     * raise the page count to 4.
     */
    private List<Fragment> listFragment = new ArrayList<>();
    private void initFragmets() {
        // page 0: investment organisations
        InvestOrgFragment loanFragment = new InvestOrgFragment();
        listFragment.add(loanFragment);

        // page 1: loans
        LoanFragment investFragment = new LoanFragment();
        listFragment.add(investFragment);
    }


    @Override
    protected void loadData() {
        // Uses views found in initViews, so it relies on that method having run first. When the
        // pager is already on page 0, selecting page 0 again does not fire onPageSelected, so the
        // highlight is also set directly.
        m_layoutInvestment.performClick();
        setPageSelected(0);
    }

    /**
     * First resets both headers to unselected (tvc6 text, hidden red underline), then highlights
     * only the header for nPos. For example, nPos 1 turns the loan text red and shows its
     * underline.
     */
    private void setPageSelected(int nPos) {
        m_textInvestment.setSelected(false);
        m_textInvestment.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineInvestment.setVisibility(View.INVISIBLE);
        m_lineInvestment.setBackgroundColor(getResources().getColor(R.color.red));
        m_textSecuredLoan.setSelected(false);
        m_textSecuredLoan.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineSecuredLoan.setVisibility(View.INVISIBLE);
        m_lineSecuredLoan.setBackgroundColor(getResources().getColor(R.color.red));
        // Any position other than 0 or 1 leaves both headers in the reset state.
        if (nPos == 0)
        {
            m_textInvestment.setSelected(true);
            m_textInvestment.setTextColor(getResources().getColor(R.color.red));
            m_lineInvestment.setVisibility(View.VISIBLE);
            m_lineInvestment.setBackgroundColor(getResources().getColor(R.color.red));
        }
        else if (nPos == 1)
        {
            m_textSecuredLoan.setSelected(true);
            m_textSecuredLoan.setTextColor(getResources().getColor(R.color.red));
            m_lineSecuredLoan.setVisibility(View.VISIBLE);
            m_lineSecuredLoan.setBackgroundColor(getResources().getColor(R.color.red));

        }
    }


    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setPageSelected(position);
        }
    }

    /**
     * Returns the same fragment instances held in listFragment rather than creating new ones.
     * getItem(i) expects i to be between 0 and getCount() - 1.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            return listFragment.get(i);
        }
        @Override
        public int getCount() {
            return listFragment.size();
        }
    }

}
