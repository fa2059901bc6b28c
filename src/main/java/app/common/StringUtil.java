/*
 * Static text helpers: one checks a folder name for forbidden characters, one groups an int with
 * thousands separators, and one strips all whitespace from a string. They keep no state, and each
 * builds its Pattern or DecimalFormat again on every call.
 */
package app.common;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 检查文件夹名称中是否含有非法字符，含有时返回非法字符的说明，否则返回null
     *
     * @param originalString
     */
    public static String replaceIllegalChars(String originalString) {
        // 定义一个pattern用来校验文本
        String regex = "[\\[\\\\/:*?\".<>|\\]]";

        // originalString must not be null, since the matcher is built on it directly.
        Matcher m = Pattern.compile(regex).matcher(originalString);

        // Any hit returns the same fixed description, whichever character matched: "a.b" and "x:y"
        // both return it, while "photos" returns null.
        if (m.matches() || m.find()) {// 如果判断结果为true
            return "[\\\"/|:*?.<>]";
        }

        return null;
    }

    /**
     * 转为千为单位分割的字符串
     *
     * @param target
     */
    public static String formatCount(int target) {
        // Uses the default locale's grouping separator; for example, 1234567 becomes 1,234,567 in
        // an English locale.
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(target);
    }

    /**
     * 去除字符串所有空格/或换行字符
     */
    public static String stripWhitespace(String str) {
        if (str != null) {
            // The \s* branch already covers tabs, carriage returns and newlines, and it also
            // matches empty runs, which replaceAll turns into nothing. So " a b\n" becomes "ab".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            String strNoWhitespace = m.replaceAll("");
            return strNoWhitespace;
        }
        // Null input gives an empty string rather than null.
        return "";
    }
}
