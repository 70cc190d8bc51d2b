/*
 * Static string helpers: null-tolerant emptiness checks, trimmed text from an input view, an
 * e-mail pattern check, a lowercase hex MD5 digest, two-decimal formatting, and yyyy-MM-dd
 * formatting from seconds or milliseconds.
 */
package cn.calmelio.utils;

import android.widget.TextView;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 字符串工具：判空、取输入框文字、MD5、格式化
 */
public class StringUtils
{
    public static boolean isEmpty(CharSequence sz)
    {
        // Whitespace-only text and the exact text "null" also count as empty; " null " does not,
        // because that comparison is untrimmed.
        return sz == null || sz.toString().trim().length() == 0 || "null".equals(sz.toString());
    }

    /**
     * 输入框或文字为空
     */
    public static boolean isEmpty(TextView textView)
    {
        return textView == null || isEmpty(textView.getText());
    }

    public static boolean isEmpty(Collection<?> list)
    {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map)
    {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array)
    {
        return array == null || array.length == 0;
    }

    public static String getEditText(TextView textView)
    {
        // Unlike isEmpty, no null check: a null view throws.
        return textView.getText().toString().trim();
    }

    public static boolean isEmail(String sz)
    {
        return sz != null && sz.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 32 位小写 MD5
     */
    public static String MD5(String sz)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(sz.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        }
        catch (Exception e)
        {
            // Any failure, including a null argument, returns the empty string.
            return "";
        }
    }

    /**
     * 保留两位小数
     */
    public static String getFormatDouble(double d)
    {
        return new DecimalFormat("0.00").format(d);
    }

    /** 秒 */
    public static String toDate(long ulTime)
    {
        // Input is in seconds, so it is multiplied by 1000 before building the Date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ulTime * 1000));
    }

    /** 毫秒 */
    public static String toDateMill(long ulMillis)
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ulMillis));
    }
}
