/*
 * Declares CommentDialog, an empty class with no fields or methods.
 */
package com.tortetor.dylogistics.refuel.customview;

public class CommentDialog {
}
