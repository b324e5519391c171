package com.tortetor.utils;

public class Constant {

	/** 接口路径, 接在 .../cscl/app/ 之后 */
	public static class Url {
		// 我的优惠券(isUse, isOverDue, pagenum, pagesize)
		public static final String newGetCoupon = "coupons/newGetCoupon.do";
		// 可领取的优惠券(userroleid, pagenum, pagesize)
		public static final String ReceiveCouponList = "coupons/receiveCouponList.do";
		// 领取优惠券(id, userroleid)
		public static final String ReceiveCoupon = "coupons/receiveCoupon.do";
		// 首页优惠券弹窗图片(userId)
		public static final String CouponDialogString = "coupons/couponDialog.do";
		// 加油站评价列表(fshop_id, page, rows)
		public static final String commentList = "gasStation/commentList.do";
	}
}
