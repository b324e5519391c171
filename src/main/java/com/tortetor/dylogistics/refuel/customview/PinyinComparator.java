/*
 * Orders city rows by their sort letter so that letter groups come out alphabetically and the "#"
 * group ends up last.
 */
package com.tortetor.dylogistics.refuel.customview;

import com.tortetor.dylogistics.refuel.bean.CitySortModel;

import java.util.Comparator;

/**
 * 按首字母排序城市，没有字母（"#"组）的排在最后
 */
public class PinyinComparator implements Comparator<CitySortModel> {

    @Override
    public int compare(CitySortModel o1, CitySortModel o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        // Equal letters return 0 first, which keeps the order consistent when both rows are "#".
        if (l1.equals(l2)) {
            return 0;
        }
        // For "#" against "A" this returns 1, so the "#" row sorts after every lettered row.
        if (l1.equals("#")) {
            return 1;
        }
        if (l2.equals("#")) {
            return -1;
        }
        // Plain string order; an uppercase "Z" sorts before a lowercase "a".
        return l1.compareTo(l2);
    }
}
