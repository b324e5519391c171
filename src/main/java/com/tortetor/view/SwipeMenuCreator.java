/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.tortetor.view;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
