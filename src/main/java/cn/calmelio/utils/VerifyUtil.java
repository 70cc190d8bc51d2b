package cn.calmelio.utils;

/**
 * 银行卡、开户行、电话的校验
 */
public class VerifyUtil
{
    /**
     * 银行卡号：16 到 19 位数字，且通过 Luhn 校验
     */
    public static boolean isBankNum(String szNum)
    {
        if (szNum == null)
            return false;
        String sz = szNum.replace(" ", "");
        if (!sz.matches("^\\d{16,19}$"))
            return false;
        int nSum = 0;
        boolean bDouble = false;
        for (int i = sz.length() - 1; i >= 0; i--)
        {
            int n = sz.charAt(i) - '0';
            if (bDouble)
            {
                n *= 2;
                if (n > 9)
                    n -= 9;
            }
            nSum += n;
            bDouble = !bDouble;
        }
        return nSum % 10 == 0;
    }

    /**
     * 开户行行号（BindBankActivity 以此校验“开户行行号”一栏）：12 位数字的联行号
     */
    public static boolean isOpeningBank(String szNum)
    {
        return szNum != null && szNum.matches("^\\d{12}$");
    }

    /**
     * szType："0" 手机号，"2" 固定电话（可带区号），其他两者皆可
     */
    public static boolean validPhoneNum(String szType, String szNum)
    {
        if (szNum == null)
            return false;
        boolean bMobile = szNum.matches("^1\\d{10}$");
        boolean bPhone = szNum.matches("^(0\\d{2,3}-?)?\\d{7,8}$");
        if ("0".equals(szType))
            return bMobile;
        if ("2".equals(szType))
            return bPhone;
        return bMobile || bPhone;
    }
}
