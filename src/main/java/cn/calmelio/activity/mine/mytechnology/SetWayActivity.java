/*
 * Lets the user pick up to three of six cooperation types, keeping the selection as one
 * comma-separated string of the Chinese type names. The string arrives in the "SET_TYPE" extra and
 * sets the starting check icons. Each row's click handler then toggles its name in or out of the
 * string, using TypeCount to enforce the limit and OnRemoveType to drop a name and tidy the
 * commas. Pressing the right title button hands the string back to the caller under "SET_WAY_TYPE"
 * with RESULT_OK and closes the screen.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 合作类型设置
 *
 */
public class SetWayActivity extends BaseActivity {

	// 合作开发
	private RelativeLayout  m_layoutCooperationDevelopment;
	/**
	 * Each type has a clickable row and an icon inside it; the icon shows accept when the type is
	 * selected and mine_arrow when it is not.
	 */
	private ImageView 		m_setCooperationDevelopment;
	
	// 独占许可
	private RelativeLayout  m_layoutExclusiveLicence;
	private ImageView 		m_setExclusiveLicence;
	
	// 成果转让
	private RelativeLayout  m_layoutResultsTransfer;
	private ImageView 		m_setResultsTransfer;
	
	// 投资入股
	private RelativeLayout  m_layoutTakeShares;
	private ImageView 		m_setTakeShares;
	
	// 风险投资
	private RelativeLayout  m_layoutVentureInvestment;
	private ImageView 		m_setVentureInvestment;
	
	// 创业投资
	private RelativeLayout  m_layoutVentureCapital;
	private ImageView 		m_setVentureCapital;
	
	/**
	 * Current selection, e.g. "合作开发,投资入股"; every click handler reads and rewrites it, so its
	 * format must stay what TypeCount and OnRemoveType parse: names joined by single commas, with
	 * no comma at either end.
	 */
	private String			m_szWay = "";
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_set_way;
	}

	@Override
	protected void initVariables() {}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("愿意合作方式");
    	setShowRight1(true);
    	setTvRight1("确认");
    	
    	// Replaces the empty default, so the contains checks and click handlers below work on the
    	// caller's selection.
    	m_szWay = getIntent().getStringExtra("SET_TYPE");//当前已选择的合作类型
        
        // 合作开发
        m_layoutCooperationDevelopment = (RelativeLayout) findViewById(R.id.layout_cooperation_development);
        m_setCooperationDevelopment = (ImageView) findViewById(R.id.set_cooperation_development);
        
        // 独占许可
        m_layoutExclusiveLicence = (RelativeLayout) findViewById(R.id.layout_exclusive_licence);
        m_setExclusiveLicence = (ImageView) findViewById(R.id.set_exclusive_licence);
        
        // 成果转让
        m_layoutResultsTransfer = (RelativeLayout) findViewById(R.id.layout_results_transferring);
        m_setResultsTransfer = (ImageView) findViewById(R.id.set_results_transferring);
        
        // 投资入股
        m_layoutTakeShares = (RelativeLayout) findViewById(R.id.layout_take_shares);
        m_setTakeShares = (ImageView) findViewById(R.id.set_take_shares);
        
        // 风险投资
        m_layoutVentureInvestment = (RelativeLayout) findViewById(R.id.layout_venture_investment);
        m_setVentureInvestment = (ImageView) findViewById(R.id.set_venture_investment);
        
        // 创业投资
        m_layoutVentureCapital = (RelativeLayout) findViewById(R.id.layout_venture_capital);
        m_setVentureCapital = (ImageView) findViewById(R.id.set_venture_capital);
        
		// Each type whose name occurs in the incoming string starts with the accept icon; the
		// others keep the icon set in the layout.
		if (m_szWay.contains("合作开发")) {
			m_setCooperationDevelopment.setImageResource(R.mipmap.accept);
		}
		if (m_szWay.contains("独占许可")) {
			m_setExclusiveLicence.setImageResource(R.mipmap.accept);
		}
		if (m_szWay.contains("成果转让")) {
			m_setResultsTransfer.setImageResource(R.mipmap.accept);
		}
		if (m_szWay.contains("投资入股")) {
			m_setTakeShares.setImageResource(R.mipmap.accept);
		}
		if (m_szWay.contains("风险投资")) {
			m_setVentureInvestment.setImageResource(R.mipmap.accept);
		}
		if (m_szWay.contains("创业投资")) {
			m_setVentureCapital.setImageResource(R.mipmap.accept);
		}
		
        /*
		 * 合作开发
		 */
        m_layoutCooperationDevelopment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

				// A selected type is removed and its icon set back to mine_arrow. An unselected
				// one is added only while fewer than three are chosen; otherwise a toast refuses
				// it. The other five handlers repeat this pattern with their own name and icon.
				if(m_szWay.contains("合作开发"))
				{
					m_szWay = OnRemoveType(m_szWay, "合作开发");
					m_setCooperationDevelopment.setImageResource(R.mipmap.mine_arrow);
				}
				else
				{
					int nCount = TypeCount(m_szWay);
					if(nCount == 0)
					{
						// With nothing chosen, the name becomes the whole string, so no leading
						// comma is written.
						m_szWay = "合作开发";
						m_setCooperationDevelopment.setImageResource(R.mipmap.accept);
					}
					else if(nCount == 1 || nCount == 2)
					{
						// Appending with a leading comma keeps the format, e.g. "独占许可" becomes
						// "独占许可,合作开发".
						m_szWay += ",合作开发";
						m_setCooperationDevelopment.setImageResource(R.mipmap.accept);
					}
					else
					{
						toast("愿意合作方式最多只能选择3个");
					}
				}
            }
        });
        
        /*
         * 独占许可
         */
        m_layoutExclusiveLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
            	if(m_szWay.contains("独占许可"))
				{
					m_szWay = OnRemoveType(m_szWay, "独占许可");
					m_setExclusiveLicence.setImageResource(R.mipmap.mine_arrow);
				}
				else
				{
					int nCount = TypeCount(m_szWay);
					if(nCount == 0)
					{
						m_szWay = "独占许可";
						m_setExclusiveLicence.setImageResource(R.mipmap.accept);
					}
					else if(nCount == 1 || nCount == 2)
					{
						m_szWay += ",独占许可";
						m_setExclusiveLicence.setImageResource(R.mipmap.accept);
					}
					else
					{
						toast("愿意合作方式最多只能选择3个");
					}
				}
            }
        });
        
        /*
         * 成果转让
         */
        m_layoutResultsTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(m_szWay.contains("成果转让"))
				{
					m_szWay = OnRemoveType(m_szWay, "成果转让");
					m_setResultsTransfer.setImageResource(R.mipmap.mine_arrow);
				}
				else
				{
					int nCount = TypeCount(m_szWay);
					if(nCount == 0)
					{
						m_szWay = "成果转让";
						m_setResultsTransfer.setImageResource(R.mipmap.accept);
					}
					else if(nCount == 1 || nCount == 2)
					{
						m_szWay += ",成果转让";
						m_setResultsTransfer.setImageResource(R.mipmap.accept);
					}
					else
					{
						toast("愿意合作方式最多只能选择3个");
					}
				}
            }
        });
        
        /*
         * 投资入股
         */
        m_layoutTakeShares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

				if(m_szWay.contains("投资入股"))
				{
					m_szWay = OnRemoveType(m_szWay, "投资入股");
					m_setTakeShares.setImageResource(R.mipmap.mine_arrow);
				}
				else
				{
					int nCount = TypeCount(m_szWay);
					if(nCount == 0)
					{
						m_szWay = "投资入股";
						m_setTakeShares.setImageResource(R.mipmap.accept);
					}
					else if(nCount == 1 || nCount == 2)
					{
						m_szWay += ",投资入股";
						m_setTakeShares.setImageResource(R.mipmap.accept);
					}
					else
					{
						toast("愿意合作方式最多只能选择3个");
					}
				}
            }
        });
        
        /*
         * 风险投资
         */
        m_layoutVentureInvestment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(m_szWay.contains("风险投资"))
				{
					m_szWay = OnRemoveType(m_szWay, "风险投资");
					m_setVentureInvestment.setImageResource(R.mipmap.mine_arrow);
				}
				else
				{
					int nCount = TypeCount(m_szWay);
					if(nCount == 0)
					{
						m_szWay = "风险投资";
						m_setVentureInvestment.setImageResource(R.mipmap.accept);
					}
					else if(nCount == 1 || nCount == 2)
					{
						m_szWay += ",风险投资";
						m_setVentureInvestment.setImageResource(R.mipmap.accept);
					}
					else
					{
						toast("愿意合作方式最多只能选择3个");
					}
				}
            }
        });
        
        /*
         * 创业投资
         */
        m_layoutVentureCapital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(m_szWay.contains("创业投资"))
				{
					m_szWay = OnRemoveType(m_szWay, "创业投资");
					m_setVentureCapital.setImageResource(R.mipmap.mine_arrow);
				}
				else
				{
					int nCount = TypeCount(m_szWay);
					if(nCount == 0)
					{
						m_szWay = "创业投资";
						m_setVentureCapital.setImageResource(R.mipmap.accept);
					}
					else if(nCount == 1 || nCount == 2)
					{
						m_szWay += ",创业投资";
						m_setVentureCapital.setImageResource(R.mipmap.accept);
					}
					else
					{
						toast("愿意合作方式最多只能选择3个");
					}
				}
            }
        });
	}

	@Override
	protected void loadData() {
		// No data is fetched for this screen, so the success view is shown at once.
		updateSuccessView();
	}
	
	@Override
	public void action_Right1(View v) {
    	// The right title button, labelled 确认 in initViews, confirms the selection.
    	OnBtnOK();
    }

	private void OnBtnOK()
	{
		// Returns the selection even when it is empty, then finishes with the left-in, right-out
		// animation; the transition is set after finish() so it applies to this closing.
		Intent data = new Intent();
		
		data.putExtra("SET_WAY_TYPE",m_szWay);
		setResult(Activity.RESULT_OK,data);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	//移除合作类型，重构新的类型字符串
	private String OnRemoveType(String szOldWay, String szType)
	{
		// Deleting the name leaves a stray comma whose position shows where the name was. Removing
		// B from "A,B,C" gives "A,,C", which is collapsed to "A,C". Removing A gives ",B,C", which
		// is trimmed at the front to "B,C". Removing C gives "A,B,", which is trimmed at the end
		// to "A,B".
		String szWay = szOldWay.replace(szType, "");
		// Removing the only selected name leaves an empty string, returned as is.
		if(szWay.equals(""))
		{
			szWay = "";
		}
		else if(szWay.contains(",,")) //中间删除
		{
			szWay = szWay.replace(",,", ",");
		}
		else if(szWay.indexOf(",") == 0)//头部删除
		{
			szWay = szWay.substring(1, szWay.length());
		}
		else if(szWay.contains(","))//尾部删除
		{
			szWay = szWay.substring(0, szWay.length()-1);
		}
		else
		{
			// A non-empty remainder without any comma falls through to here and is returned as
			// empty.
			szWay = "";
		}
		
		return szWay;
	}
	
	//统计现在已有的合作类型的数量
	private int TypeCount(String szOldWay)
	{
		// Counts by finding commas rather than splitting, and never returns more than three. "A"
		// gives 1. "A,B" has a comma after index 0 and none in the rest "B", so it gives 2.
		// "A,B,C" finds a second comma in "B,C" and gives 3.
		int nCount = 0;
		
		if(szOldWay.equals(""))
		{
			nCount = 0;
		}
		else if(szOldWay.indexOf(",") > 0)
		{
			String szWay = szOldWay.substring(szOldWay.indexOf(",")+1, szOldWay.length());
			if(szWay.indexOf(",") > 0)//头部由","分开，在剩下的字符型中再一次找","：
			{
				// Any string with two or more commas counts as 3, which the click handlers treat
				// as full.
				nCount = 3;
			}
			else
			{
				nCount = 2;
			}
		}
		else
		{
			nCount = 1;
		}
		
		return nCount;
	}
}
