// Stand-in for the group index library's SortHelper (com.othershe.groupindexlib), which no registry
// serves: gives each row the first letter of its sort field (Chinese characters by their pinyin,
// through pinyin4j), sorts rows by it and lists the tags. Rows with no letter go under "#", last.
package com.othershe.groupindexlib.helper;

import com.othershe.groupindexlib.bean.BaseItem;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class SortHelper<T extends BaseItem> {

    private static final String OTHER_TAG = "#";

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    protected SortHelper() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The text a row is sorted and grouped by.
     */
    public abstract String sortField(T item);

    /**
     * Tags every row with its letter and sorts the list by letter ("#" last), then by the pinyin of
     * the whole field.
     */
    public void sortByLetter(List<T> items) {
        if (items == null) {
            return;
        }
        final Map<T, String> keys = new HashMap<>();
        for (T item : items) {
            String spelling = spell(sortField(item));
            keys.put(item, spelling);
            item.setTag(letterOf(spelling));
        }
        Collections.sort(items, (a, b) -> {
            boolean aOther = OTHER_TAG.equals(a.getTag());
            boolean bOther = OTHER_TAG.equals(b.getTag());
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            int byTag = a.getTag().compareTo(b.getTag());
            if (byTag != 0) {
                return byTag;
            }
            return keys.get(a).compareTo(keys.get(b));
        });
    }

    /**
     * The tag of each row, in list order; rows not tagged yet get their letter now.
     */
    public List<String> getTags(List<T> items) {
        List<String> tags = new ArrayList<>();
        if (items == null) {
            return tags;
        }
        for (T item : items) {
            if (item.getTag() == null) {
                item.setTag(letterOf(spell(sortField(item))));
            }
            tags.add(item.getTag());
        }
        return tags;
    }

    private static String letterOf(String spelling) {
        if (!spelling.isEmpty()) {
            char first = spelling.charAt(0);
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return OTHER_TAG;
    }

    /**
     * The field in capitals, each Chinese character replaced by its (first) pinyin reading.
     */
    private String spell(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            if (c >= '\u4E00' && c <= '\u9FA5') {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                builder.append(String.valueOf(c).toUpperCase(Locale.ROOT));
            }
        }
        return builder.toString();
    }
}
