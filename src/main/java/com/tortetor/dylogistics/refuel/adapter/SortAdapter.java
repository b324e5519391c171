/*
 * Backs a city list whose rows are grouped by first letter; it relies on the list being sorted so
 * that cities with the same letter sit next to each other, as PinyinComparator arranges. A row
 * shows its letter header only when its letter differs from the row above. getPositionForSection
 * lets an index bar jump to the first row of a letter.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.CitySortModel;

import java.util.List;

/**
 * 按首字母分组的城市列表，每组第一行显示字母（没有字母的城市归入"#"）
 */
public class SortAdapter extends BaseAdapter {
    private final List<CitySortModel> list;
    private final LayoutInflater inflater;

    public SortAdapter(Context context, List<CitySortModel> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null letter is treated as "#", the same rule PinyinComparator uses, so the sort order and
     * the grouping agree.
     */
    private static String letter(CitySortModel model) {
        return model.getSortLetters() == null ? "#" : model.getSortLetters();
    }

    /** 首字母为section的第一行，没有则-1 */
    public int getPositionForSection(char section) {
        // Linear scan from the top, so the first matching row wins; this is only the start of a
        // group because the list is sorted.
        for (int i = 0; i < list.size(); i++) {
            if (letter(list.get(i)).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so the header visibility below is set on every call instead of
        // only when inflating.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_city, parent, false);
        }
        TextView catagory = (TextView) convertView.findViewById(R.id.tv_catagory);
        String letter = letter(list.get(position));
        catagory.setText(letter);
        // For rows with letters A, A, B the header shows on rows 0 and 2 and is hidden on row 1.
        catagory.setVisibility(position == 0 || !letter.equals(letter(list.get(position - 1))) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_city_name)).setText(list.get(position).getCity());
        return convertView;
    }
}
