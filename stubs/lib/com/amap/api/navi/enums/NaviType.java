// Stands in for AMap navigation's NaviType: the stand-in engine only runs the emulator.
package com.amap.api.navi.enums;

public class NaviType {
	public static final int EMULATOR = 2;
}
