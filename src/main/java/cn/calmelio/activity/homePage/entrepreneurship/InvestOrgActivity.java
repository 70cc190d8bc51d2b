package cn.calmelio.activity.homePage.entrepreneurship;

import cn.calmelio.activity.homePage.findmoney.InvestOrgDetailsActivity;

/**
 * 创业板块打开的投资机构详情：extra "id"为机构id，即找资金里的投资机构详情页。
 */
public class InvestOrgActivity extends InvestOrgDetailsActivity {
}
