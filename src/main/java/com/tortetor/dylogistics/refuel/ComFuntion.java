/*
 * Static text helpers for the refuel adapters: they turn discount data, a distance in metres and
 * an order status number into display labels, and copy text to the clipboard. None of them keeps
 * state.
 */
package com.tortetor.dylogistics.refuel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ComFuntion {
    /**
     * Type "1" reads discount as a fraction of the price, so 0.8 gives "8.0折", while 1.0, anything
     * above it, or null gives "无优惠". Type "2" shows the amount saved, and any other type returns
     * an empty string. Type must not be null, since switching on a null String throws.
     */
    public static String discountText(String type, Double discount, String amounts) {
        String disCountStr = "";
        switch (type) {
            case "1":
                if (discount != null) {
                    if (discount * 10 >= 10) {
                        disCountStr = "无优惠";
                    } else {
                        disCountStr = discount * 10 + "折";
                    }
                } else {
                    disCountStr = "无优惠";
                }
                break;
            case "2":

                disCountStr = "已优惠" + "¥" + amounts;
                break;
        }
        return disCountStr;
    }

    /**
     * Replaces the primary clip with a plain-text clip labelled "text".
     */
    public static void copyText(CharSequence text, Context mContext) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // Formats a distance in metres as metres or kilometres
    public static String Distance(String distance) {
        // Throws NumberFormatException for a non-numeric string. Kilometres are truncated to two
        // decimals, not rounded: "850" gives "850m", "2345" gives "2.34km", "12345" gives
        // "12.34km" and "100001" gives ">100km".
        int dis = Integer.parseInt(distance);
        return dis < 1000 ? dis + "m" :
                dis > 100000 ? ">100km" :
                        dis >= 10000 ? distance.substring(0, distance.length() - 3) + "."
                                + distance.substring(distance.length() - 3, distance.length() - 1)
                                + "km" : distance.substring(0, 1) + "." + distance.substring(1, 3) + "km";
    }

    /**
     * Statuses 4 and 5 share one label, and any other number yields an empty string.
     */
    public static String status(int num) {
        String statusString = "";
        switch (num) {
            case 1:
                statusString = "未付款";
                break;
            case 2:
                statusString = "已付款";
                break;
            case 3:
                statusString = "已完成";
                break;
            case 4:
                statusString = "已关闭";
                break;
            case 5:
                statusString = "已关闭";
                break;

        }
        return statusString;
    }

    /**
     * Follows the same status numbers as status(): 3 to 5 share one label, and any other number
     * gives an empty string.
     */
    public static String statusButton(int num) {
        String statusButton = "";
        switch (num) {
            case 1:
                statusButton = "取消";
                break;
            case 2:
                statusButton = "评价";
                break;
            case 3:
                statusButton = "再来一单";
                break;
            case 4:
                statusButton = "再来一单";
                break;
            case 5:
                statusButton = "再来一单";
                break;
        }
        return statusButton;
    }
}
