/*
 * Reduces a Chinese string to the first letters of its pinyin, using pinyin4j with lowercase
 * output and no tone marks.
 */
package com.tortetor.dylogistics.refuel.customview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    /** 每个汉字取拼音首字母（小写），其他字符原样保留，如"广州"为"gz" */
    public static String converterToFirstSpell(String chines) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder spell = new StringBuilder();
        // The input must not be null; an empty string gives an empty result.
        for (char c : chines.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for a character that is not Chinese, and every reading for a
                // character that has several.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error pinyin stays null, so the character is kept as it is.
                e.printStackTrace();
            }
            // Only the first reading is used, so a character with several readings always gets the
            // letter of its first one; "A1" passes through unchanged.
            spell.append(pinyin == null || pinyin.length == 0 ? c : pinyin[0].charAt(0));
        }
        return spell.toString();
    }
}
