package com.tortetor.widget.ZdyDialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * an interface to deal with clicking events
 */
public interface OnOperItemClickL {
    /**
     * Takes the same arguments as AdapterView item clicks: parent, view, position, row id.
     */
    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
