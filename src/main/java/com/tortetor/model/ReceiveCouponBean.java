/*
 * Holds one coupon with its type, activity and use windows, amount, discount and threshold values,
 * scope fields and audit fields, each behind a direct getter and setter. Nothing here checks that
 * a start time comes before its end time, and fcouponsType is never read to pick among fdollars,
 * fdiscount and fsubtract. Those three float fields all default to 0. The class does not implement
 * Serializable.
 */
package com.tortetor.model;

public class ReceiveCouponBean {

	/**
	 * Separate from fcouponsId. The two ids are stored independently, and setting one leaves the
	 * other as it was.
	 */
	private int fid;
	private String fbusinessType;// 适用业务
	private int fcouponsId;// 优惠券Id
	private int fcouponsType;// 优惠券类型
	private String fcouponsName;// 优惠券名称
	private int feffective;// 有效期

	/**
	 * The start and end times are strings, so they must be parsed before being compared or checked
	 * against the current time.
	 */
	private String factivityStartTimeString;// 活动开始时间
	private String factivityEndTimeString;// 活动结束时间
	private String fissueUser;// 发行人

	private String fgetType;// 领取方式;
	private String fuseStartTimeString;// 使用开始时间
	private String fuseEndTimeString;// 使用结束时间
	private String fuseTime;// 适用时间段

	/**
	 * float keeps about seven significant digits, so amounts are approximate. For example, 0.1f is
	 * stored as roughly 0.100000001, and sums should be rounded before display.
	 */
	private float fdollars;// 优惠金额
	private float fdiscount;// 折扣
	private float fsubtract;// 满减

	private String faddserviceName; // 商品服务类型
	private String fcarSpecId;// 适用车种
	private String farea;// 适用城市
	private String createTime;// 创建时间
	private int creator;// 创建人
	/**
	 * Kept apart from operateTimeString below. Updating one leaves the other unchanged.
	 */
	private String operateTime;// 最近修改时间
	private int operator;// 修改人
	/**
	 * Defaults to 0, so an unset state reads the same as an explicit 0.
	 */
	private int isReceive;//领取状态
	private String operateTimeString; // 领取时间
	

	public String getOperateTimeString() {
		return operateTimeString;
	}

	public void setOperateTimeString(String operateTimeString) {
		this.operateTimeString = operateTimeString;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFbusinessType() {
		return fbusinessType;
	}

	public void setFbusinessType(String fbusinessType) {
		this.fbusinessType = fbusinessType;
	}

	public int getFcouponsId() {
		return fcouponsId;
	}

	public void setFcouponsId(int fcouponsId) {
		this.fcouponsId = fcouponsId;
	}

	public int getFeffective() {
		return feffective;
	}

	public void setFeffective(int feffective) {
		this.feffective = feffective;
	}

	public String getFactivityStartTimeString() {
		return factivityStartTimeString;
	}

	public void setFactivityStartTimeString(String factivityStartTimeString) {
		this.factivityStartTimeString = factivityStartTimeString;
	}

	public String getFactivityEndTimeString() {
		return factivityEndTimeString;
	}

	public void setFactivityEndTimeString(String factivityEndTimeString) {
		this.factivityEndTimeString = factivityEndTimeString;
	}

	public String getFissueUser() {
		return fissueUser;
	}

	public void setFissueUser(String fissueUser) {
		this.fissueUser = fissueUser;
	}

	public String getFgetType() {
		return fgetType;
	}

	public void setFgetType(String fgetType) {
		this.fgetType = fgetType;
	}

	public String getFuseStartTimeString() {
		return fuseStartTimeString;
	}

	public void setFuseStartTimeString(String fuseStartTimeString) {
		this.fuseStartTimeString = fuseStartTimeString;
	}

	public String getFuseEndTimeString() {
		return fuseEndTimeString;
	}

	public void setFuseEndTimeString(String fuseEndTimeString) {
		this.fuseEndTimeString = fuseEndTimeString;
	}

	public String getFuseTime() {
		return fuseTime;
	}

	public void setFuseTime(String fuseTime) {
		this.fuseTime = fuseTime;
	}

	public float getFdollars() {
		return fdollars;
	}

	public void setFdollars(float fdollars) {
		this.fdollars = fdollars;
	}

	public String getFcarSpecId() {
		return fcarSpecId;
	}

	public void setFcarSpecId(String fcarSpecId) {
		this.fcarSpecId = fcarSpecId;
	}

	public String getFarea() {
		return farea;
	}

	public void setFarea(String farea) {
		this.farea = farea;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getFcouponsName() {
		return fcouponsName;
	}

	public void setFcouponsName(String fcouponsName) {
		this.fcouponsName = fcouponsName;
	}

	public int getFcouponsType() {
		return fcouponsType;
	}

	public void setFcouponsType(int fcouponsType) {
		this.fcouponsType = fcouponsType;
	}

	public float getFdiscount() {
		return fdiscount;
	}

	public void setFdiscount(float fdiscount) {
		this.fdiscount = fdiscount;
	}

	public float getFsubtract() {
		return fsubtract;
	}

	public void setFsubtract(float fsubtract) {
		this.fsubtract = fsubtract;
	}

	public String getFaddserviceName() {
		return faddserviceName;
	}

	public void setFaddserviceName(String faddserviceName) {
		this.faddserviceName = faddserviceName;
	}

	public int getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(int isReceive) {
		this.isReceive = isReceive;
	}

}
