package cn.calmelio.activity.homePage.org;

/**
 * 机构的企业管理（管企业）：找企业、管分组两页，从创业机构管理页打开。
 */
public class OrgActivity extends OrgCompanyManageActivity
{
}
