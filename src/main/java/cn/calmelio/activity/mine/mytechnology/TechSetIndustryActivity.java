/*
 * Lets the user pick up to three industry fields, shown as three tappable rows, and returns the
 * chosen set to the caller as one comma-separated string. initViews splits the incoming list into
 * the three m_szIndustry slots and sets up the rows. Each row's click opens a PopupWindowRegionSub
 * drop-down, and its SelectType override writes only that row's slot. setVis runs after every
 * change to decide which rows stay visible, and the confirm action joins the non-empty slots in
 * slot order.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.popupwindow.PopupWindowRegionSub;
import cn.calmelio.utils.StringUtils;

/**
 * 选择行业领域（最多三项）
 *
 */
public class TechSetIndustryActivity extends BaseActivity {

	private RelativeLayout m_layoutIndustry1, m_layoutIndustry2, m_layoutIndustry3;
	private TextView m_textIndustry1, m_textIndustry2, m_textIndustry3;
	/**
	 * Comma-separated list passed in as "GET_INDUSTRY"; when it is null or empty, every slot
	 * starts empty.
	 */
	private String m_nSetIndustry;	

	/**
	 * Each slot holds a "title-place" pair or the bare "其他"; an empty string marks a free slot,
	 * which setVis and OnBtnOK both test for.
	 */
	private String m_szIndustry1 = "";
	private String m_szIndustry2 = "";
	private String m_szIndustry3 = "";
	/**
	 * Scratch buffer that OnBtnOK resets and rebuilds on each confirm.
	 */
	private String m_szIndustryTmep = "";

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {		
		setTitle("行业领域");
		setShowRight1(true);
		setTvRight1("确认");
		m_nSetIndustry=getIntent().getStringExtra("GET_INDUSTRY");
		m_layoutIndustry1=(RelativeLayout) this.findViewById(R.id.layout_industry1);
		m_textIndustry1=(TextView) this.findViewById(R.id.text_industry1);
		m_layoutIndustry2=(RelativeLayout) this.findViewById(R.id.layout_industry2);
		m_textIndustry2=(TextView) this.findViewById(R.id.text_industry2);
		m_layoutIndustry3=(RelativeLayout) this.findViewById(R.id.layout_industry3);
		m_textIndustry3=(TextView) this.findViewById(R.id.text_industry3);

		if (!StringUtils.isEmpty(m_nSetIndustry)){
			// Only one, two or three pieces fill slots; a list with more pieces fills none, and
			// setVis then leaves just the first row visible.
			String []arr=m_nSetIndustry.split(",");
			if (arr.length==1){
				m_layoutIndustry1.setVisibility(View.VISIBLE);
				m_textIndustry1.setText(arr[0]);
				m_szIndustry1=arr[0];
			}else if(arr.length==2){
				m_layoutIndustry1.setVisibility(View.VISIBLE);
				m_layoutIndustry2.setVisibility(View.VISIBLE);
				m_textIndustry1.setText(arr[0]);				
				m_textIndustry2.setText(arr[1]);
				m_szIndustry1=arr[0];
				m_szIndustry2=arr[1];			
			}else if(arr.length==3){
				m_layoutIndustry1.setVisibility(View.VISIBLE);
				m_layoutIndustry2.setVisibility(View.VISIBLE);
				m_layoutIndustry3.setVisibility(View.VISIBLE);
				m_textIndustry1.setText(arr[0]);				
				m_textIndustry2.setText(arr[1]);
				m_textIndustry3.setText(arr[2]);
				m_szIndustry1=arr[0];
				m_szIndustry2=arr[1];
				m_szIndustry3=arr[2];
			}
			// Hides the unused rows. For example, two pieces leave slot 3 empty with c=2, so row 3
			// is shown as the next free row.
			setVis();
		}
		m_layoutIndustry1.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// A new popup is built on every click, anchored to the tapped row and as wide as
				// it.
				PopupWindowRegionSub popupWindowRegionSub =new PopupWindowRegionSub(TechSetIndustryActivity.this,v, v.getWidth(),null){
					@Override
					public void SelectType(String szType, String title,String szPlace, String szProvince, String szCity,
							String szDistrinct) {
						// A choice equal to another slot's value is refused; picking the value
						// this slot already holds is accepted.
						if ((title+"-"+szPlace).equals(m_szIndustry2)||(title+"-"+szPlace).equals(m_szIndustry3)){
							toast("已选择过");
						}else{
							m_szIndustry1=title+"-"+szPlace;
							m_textIndustry1.setText(m_szIndustry1);
							// "全部" clears the slot back to the "领域" placeholder, so the slot
							// counts as free again.
							if ("全部".equals(szPlace)){
								m_szIndustry1="";
								m_textIndustry1.setText("领域");
							}
							// An empty title with "其他" is stored as the bare "其他" rather than
							// "-其他".
							if (title.equals("")&&szPlace.equals("其他")){
								m_szIndustry1="其他";
								m_textIndustry1.setText("其他");
							}
							setVis();
							// The superclass handler runs only for an accepted choice, not after
							// the duplicate toast.
							super.SelectType(szType, title, szPlace, szProvince, szCity,szDistrinct);
						}
					}
				};     
				popupWindowRegionSub.setBackgroundDrawable(TechSetIndustryActivity.this.getResources().getDrawable(R.drawable.transparent));     
				popupWindowRegionSub.setOnDismissListener(new PopupWindow.OnDismissListener() {
	                public void onDismiss() {
	                }
	            });
				// Drops the popup 1 pixel below the tapped row.
				popupWindowRegionSub.showAsDropDown(v, 0, 1);  
			}
		});
		// Same flow as row 1, but it writes slot 2 and checks for duplicates against slots 1 and
		// 3.
		m_layoutIndustry2.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				PopupWindowRegionSub popupWindowRegionSub =new PopupWindowRegionSub(TechSetIndustryActivity.this,v, v.getWidth(),null){
					@Override
					public void SelectType(String szType, String title,String szPlace, String szProvince, String szCity,
							String szDistrinct) {
						if ((title+"-"+szPlace).equals(m_szIndustry1)||(title+"-"+szPlace).equals(m_szIndustry3)){
							toast("已选择过");
						}else{
							m_szIndustry2=title+"-"+szPlace;
							m_textIndustry2.setText(m_szIndustry2);
							if ("全部".equals(szPlace)){
								m_szIndustry2="";
								m_textIndustry2.setText("领域");
							}		
							if (title.equals("")&&szPlace.equals("其他")){
								m_szIndustry2="其他";
								m_textIndustry2.setText("其他");
							}
							setVis();
							super.SelectType(szType, title, szPlace, szProvince, szCity,szDistrinct);
						}
							
					}
				};     
				popupWindowRegionSub.setBackgroundDrawable(TechSetIndustryActivity.this.getResources().getDrawable(R.drawable.transparent));     
				popupWindowRegionSub.setOnDismissListener(new PopupWindow.OnDismissListener() {
	                public void onDismiss() {
	                }
	            });
				popupWindowRegionSub.showAsDropDown(v, 0, 1);  
			}
		});
		// Same flow again, writing slot 3 and checking against slots 1 and 2.
		m_layoutIndustry3.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				PopupWindowRegionSub popupWindowRegionSub =new PopupWindowRegionSub(TechSetIndustryActivity.this,v, v.getWidth(),null){
					@Override
					public void SelectType(String szType, String title,String szPlace, String szProvince, String szCity,
							String szDistrinct) {
						if ((title+"-"+szPlace).equals(m_szIndustry1)||(title+"-"+szPlace).equals(m_szIndustry2)){
							toast("已选择过");
						}else{
							m_szIndustry3=title+"-"+szPlace;
							m_textIndustry3.setText(m_szIndustry3);
							if ("全部".equals(szPlace)){
								m_szIndustry3="";
								m_textIndustry3.setText("领域");
							}
							if (title.equals("")&&szPlace.equals("其他")){
								m_szIndustry3="其他";
								m_textIndustry3.setText("其他");
							}
							setVis();
							super.SelectType(szType, title, szPlace, szProvince, szCity,szDistrinct);
						}
					}
				};     
				popupWindowRegionSub.setBackgroundDrawable(TechSetIndustryActivity.this.getResources().getDrawable(R.drawable.transparent));     
				popupWindowRegionSub.setOnDismissListener(new PopupWindow.OnDismissListener() {
	                public void onDismiss() {
	                }
	            });
				popupWindowRegionSub.showAsDropDown(v, 0, 1);  
			}
		});
		
	}

	@Override
	protected void loadData() {			
		updateSuccessView();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_tech_set_industry;
	}
	@Override
	public void action_Right1(View v) {
		OnBtnOK();
	}
	/**
	 * Joins the filled slots with commas and returns them as "SET_INDUSTRY". For example, "A-B",
	 * "", "C-D" builds "A-B,C-D," and the trailing comma is then cut, giving "A-B,C-D".
	 */
	private void OnBtnOK(){
		m_szIndustryTmep="";
		
		if (!StringUtils.isEmpty(m_szIndustry1)){
			m_szIndustryTmep+=m_szIndustry1+",";
		}
		if (!StringUtils.isEmpty(m_szIndustry2)){
			m_szIndustryTmep+=m_szIndustry2+",";
		}
		if (!StringUtils.isEmpty(m_szIndustry3)){
			m_szIndustryTmep+=m_szIndustry3+",";
		}		
		// If all slots are empty the string stays "", and this guard keeps substring from being
		// called with an end of -1.
		if (m_szIndustryTmep.length()>0){
			m_szIndustryTmep=m_szIndustryTmep.substring(0, m_szIndustryTmep.length()-1);
		}	
		Intent intent=new Intent();
		intent.putExtra("SET_INDUSTRY", m_szIndustryTmep);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}	
	/**
	 * Makes every empty row GONE, then shows exactly one empty row as a free pick, unless all
	 * three slots are filled. Filled rows are never set VISIBLE here; they stay visible from
	 * initViews or from being tapped.
	 */
	private void setVis(){
		if (StringUtils.isEmpty(m_szIndustry1))
			m_layoutIndustry1.setVisibility(View.GONE);
		if (StringUtils.isEmpty(m_szIndustry2))
			m_layoutIndustry2.setVisibility(View.GONE);
		if (StringUtils.isEmpty(m_szIndustry3))
			m_layoutIndustry3.setVisibility(View.GONE);
		// Counts the filled slots. With c==1 or c==2 the first empty slot in order 1, 2, 3 is
		// revealed, and with c==3 nothing more is shown.
		int c=0;
		if (!StringUtils.isEmpty(m_szIndustry1))
			c++;
		if (!StringUtils.isEmpty(m_szIndustry2))
			c++;
		if (!StringUtils.isEmpty(m_szIndustry3))
			c++;
		if (c==0){
			m_layoutIndustry1.setVisibility(View.VISIBLE);
		}else if (c==1){
			if (StringUtils.isEmpty(m_szIndustry1))
				m_layoutIndustry1.setVisibility(View.VISIBLE);
			else if (StringUtils.isEmpty(m_szIndustry2))
				m_layoutIndustry2.setVisibility(View.VISIBLE);
			else
				m_layoutIndustry3.setVisibility(View.VISIBLE);		
		}else if (c==2){
			if (StringUtils.isEmpty(m_szIndustry1))
				m_layoutIndustry1.setVisibility(View.VISIBLE);
			else if (StringUtils.isEmpty(m_szIndustry2))
				m_layoutIndustry2.setVisibility(View.VISIBLE);
			else
				m_layoutIndustry3.setVisibility(View.VISIBLE);
		}
	}

}
