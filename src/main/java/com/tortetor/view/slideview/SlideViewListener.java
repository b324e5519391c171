/*
 * Single-method callback whose onClick receives an int argument.
 */
package com.tortetor.view.slideview;

public interface SlideViewListener {
    public void onClick(int i);
}
