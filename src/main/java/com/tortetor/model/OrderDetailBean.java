/*
 * Holds the detail view of one waybill as a mutable bean: order figures, pickup and delivery
 * contacts with coordinates, the accepting driver and vehicle, a fee breakdown, rating flags and
 * the payment method. Two static nested beans describe the vehicles (CarTypeBean, held in carList)
 * and the individual loading and unloading stops (DetailbeanAddress, held in takeList and
 * recList). Every accessor only reads or writes its own field. Values that look derived, such as
 * allCost, ftotalFreight and the time strings, are therefore never computed here and are only as
 * consistent as the code that sets them.
 */
package com.tortetor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 物流业务 运单详情bean
 */
public class OrderDetailBean implements Serializable{
	private int id;
	/**
	 * ftype is a String and type further down is an int; they are separate fields with separate
	 * accessors, and setting one does not touch the other.
	 */
	private String ftype;
	private String fname;
	
	private String  fnumber;
	private String  fbalance ;
	private String  server;//	服务
	/**
	 * famount is a float here, unlike OrderBean's string famount, so it keeps only about seven
	 * significant digits: for example, 12345678.9 is stored as 12345679.0.
	 */
	private float  famount; //货款金额
	/**
	 * average is an int, so it never holds a fractional score; getAverage widens it to float, so 4
	 * comes back as 4.0.
	 */
	private int  average ; //司机平均评分
	/**
	 * Plain int with no range check; an unset bean reads 0, which is the first code listed.
	 */
	private int  receipt ; //	回单要求(0:无；1:回单（查看一单一证）2:上传；3:签字；)
	private int  upload; //上传
	private int  status ;
	/**
	 * createTime and createTimeString are independent fields; setting the long does not fill the
	 * string, and the reverse is also true.
	 */
	private long  createTime;// 	创建时间
	/**
	 * Defaults to 0, so a bean that never had setCollection called reads as the 0 case.
	 */
	private int collection ; //	是否代收货款(0:否；1:是)
	private int creator ;
	/**
	 * The coding is the reverse of the usual boolean style: 0 means common. A bean that never had
	 * setIsCommon called therefore reads as a common contact.
	 */
	private int  isCommon;//是否常用联系人 0：常用 1 否
	private int type;//	运单类型(1、快速装车；2、一键呼车；3、物流运输；4、物流发货；5、包车业务；6、车源)
	private String number;	// 运单编号(不传)
	/**
	 * Mileage, volume, length, weight and freight are doubles here, whereas OrderBean keeps them
	 * as strings. Binary doubles cannot hold most decimal fractions exactly, so adding 0.1 and 0.2
	 * read from these fields gives 0.30000000000000004.
	 */
	private double  mileage ; //里程
	private double volume ; //体积
	private double length ;  //长度
	private double weight ; //重量
	private String  userRoleId ; //用户角色id
	private double freight ; //运费金额
	private String takeCount ; // 起点人数
	private String takeAddress ;
	private String takephone ;
	private String takelinkman;
	/**
	 * The single take and rec coordinate, phone and contact fields sit beside takeList and
	 * recList, which carry their own per-stop values; nothing in this class keeps the two in step.
	 */
	private String takelatitude;
	private String takelongitude ;
	private String recCount; //	收货人数
	private String recAddress; //	收货地址
	private String recphone; //	联系电话
	private String reclinkman; //	联系人
	private String reclongitude ; // 经纬度
	private String reclatitude ; //经纬度
	private String goodsTypeId;
	private String goodsTypeName;
	private String orderDriverName;//	接单司机
	private String orderDriverphone;//	联系电话
	private String orderDriverCarNumber;//	车牌号
	private String orderDriverCarType;//	车辆类型
	/**
	 * loadedTime and loadedTimeString are set separately; neither setter updates the other.
	 */
	private long loadedTime;//	要求装货时间
	private String loadedTimeString;//	装货时间
	/**
	 * takeList, recList and carList are null until set and are stored by reference, so they share
	 * their contents with whichever list the caller passed.
	 */
	private List<DetailbeanAddress> takeList ; //	获取装货地址
	private List<DetailbeanAddress> recList ;// 获取的收货地址
	private List<CarTypeBean> carList; //车辆标识
	private String createTimeString;
	private String carTypeName;//货车类型
	private String creatorName;
	private String creatorPhone;
	private String carSpecName;
	private String fincrementServe;
	private String fremark;
	private String funName;
	private double foriginal;//原价
	private String farrivePickUpTime;//到达取货地时间
	private String fleavePickUpTime;//离开取货地时间
	private String allNumber;
	/**
	 * carspecName and carSpecName (declared above) are two separate fields whose names differ only
	 * in case, read by getCarspecName and getCarSpecName. Writing one leaves the other unchanged.
	 */
	private String carspecName; // 车型
	private String ftotalFreight;
	private int protocolType;
	private int  funitId;//车型id
	private String chargingrule;//	计费规则
	/**
	 * allCost, purposeAmount and the four serve strings are stored independently; this class never
	 * checks allCost against the sum of the parts.
	 */
	private String allCost;//	合计费用
	private String purposeAmount;//	货款
	private String serve_1;//	装货费
	private String serve_2;//	卸货费
	private String driver_serve_1;//	司机上装货费
	private String driver_serve_2;//	司机上卸货费
	/**
	 * Defaults to 0, so an unset bean reads as not yet rated.
	 */
	private int frating_driver;//	货主评分 0：未评分  1：已评分
	private int  frating;
	private String custName;//客户/收货人名称
	private String cotherName;//车辆标识
	private String subtract;
	/**
	 * The payment method is an int here but a String (payMethod) in OrderBean, so copying it
	 * between the two beans needs a conversion.
	 */
	private int fpayMethod;
	private String driverRankingState;


	public int getFrating_driver() {
		return frating_driver;
	}

	public void setFrating_driver(int frating_driver) {
		this.frating_driver = frating_driver;
	}

	public int getFrating() {
		return frating;
	}

	public void setFrating(int frating) {
		this.frating = frating;
	}

	public String getDriverRankingState() {
		return driverRankingState;
	}

	public void setDriverRankingState(String driverRankingState) {
		this.driverRankingState = driverRankingState;
	}

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFnumber() {
		return fnumber;
	}

	public void setFnumber(String fnumber) {
		this.fnumber = fnumber;
	}

	public String getFbalance() {
		return fbalance;
	}

	public void setFbalance(String fbalance) {
		this.fbalance = fbalance;
	}

	/**
	 * From here on the plain setters are grouped together and their matching getters follow from
	 * getLength on, so a field's two accessors are not next to each other.
	 */
	public void setLength(double length) {
		this.length = length;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setUserRoleId(String userRoleId) {
		this.userRoleId = userRoleId;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public void setTakeCount(String takeCount) {
		this.takeCount = takeCount;
	}

	public void setRecAddress(String recAddress) {
		this.recAddress = recAddress;
	}

	public void setRecphone(String recphone) {
		this.recphone = recphone;
	}

	public void setReclinkman(String reclinkman) {
		this.reclinkman = reclinkman;
	}

	public void setTakephone(String takephone) {
		this.takephone = takephone;
	}

	public void setLoadedTime(long loadedTime) {
		this.loadedTime = loadedTime;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public void setRecCount(String recCount) {
		this.recCount = recCount;
	}

	public void setIsCommon(int isCommon) {
		this.isCommon = isCommon;
	}

	public void setReceipt(int receipt) {
		this.receipt = receipt;
	}

	public void setOrderDriverphone(String orderDriverphone) {
		this.orderDriverphone = orderDriverphone;
	}

	public void setOrderDriverCarNumber(String orderDriverCarNumber) {
		this.orderDriverCarNumber = orderDriverCarNumber;
	}

	public void setReclongitude(String reclongitude) {
		this.reclongitude = reclongitude;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	public void setLoadedTimeString(String loadedTimeString) {
		this.loadedTimeString = loadedTimeString;
	}

	public void setTakelongitude(String takelongitude) {
		this.takelongitude = takelongitude;
	}

	public void setTakelatitude(String takelatitude) {
		this.takelatitude = takelatitude;
	}

	public void setOrderDriverCarType(String orderDriverCarType) {
		this.orderDriverCarType = orderDriverCarType;
	}

	public void setReclatitude(String reclatitude) {
		this.reclatitude = reclatitude;
	}

	public void setTakeAddress(String takeAddress) {
		this.takeAddress = takeAddress;
	}

	public void setTakelinkman(String takelinkman) {
		this.takelinkman = takelinkman;
	}

	public void setOrderDriverName(String orderDriverName) {
		this.orderDriverName = orderDriverName;
	}

	public void setGoodsTypeId(String goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}

	public void setCreateTimeString(String createTimeString) {
		this.createTimeString = createTimeString;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public void setTakeList(List<DetailbeanAddress> takeList) {
		this.takeList = takeList;
	}

	public void setCarList(List<CarTypeBean> carList) {
		this.carList = carList;
	}

	public void setRecList(List<DetailbeanAddress> recList) {
		this.recList = recList;
	}

	public double getLength() {
		return length;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getNumber() {
		return number;
	}

	public double getMileage() {
		return mileage;
	}

	public double getVolume() {
		return volume;
	}

	public double getWeight() {
		return weight;
	}

	public String getUserRoleId() {
		return userRoleId;
	}

	public double getFreight() {
		return freight;
	}

	public int getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getCreator() {
		return creator;
	}

	public String getTakeCount() {
		return takeCount;
	}

	public String getRecAddress() {
		return recAddress;
	}

	public String getRecphone() {
		return recphone;
	}

	public String getReclinkman() {
		return reclinkman;
	}

	public String getTakephone() {
		return takephone;
	}

	public long getLoadedTime() {
		return loadedTime;
	}

	public int getUpload() {
		return upload;
	}

	public String getRecCount() {
		return recCount;
	}

	public int getIsCommon() {
		return isCommon;
	}

	public int getReceipt() {
		return receipt;
	}

	public String getOrderDriverphone() {
		return orderDriverphone;
	}

	public String getOrderDriverCarNumber() {
		return orderDriverCarNumber;
	}

	public String getReclongitude() {
		return reclongitude;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public String getLoadedTimeString() {
		return loadedTimeString;
	}

	public String getTakelongitude() {
		return takelongitude;
	}

	public String getTakelatitude() {
		return takelatitude;
	}

	public String getOrderDriverCarType() {
		return orderDriverCarType;
	}

	public String getReclatitude() {
		return reclatitude;
	}

	public String getTakeAddress() {
		return takeAddress;
	}

	public String getTakelinkman() {
		return takelinkman;
	}

	public String getOrderDriverName() {
		return orderDriverName;
	}

	public String getGoodsTypeId() {
		return goodsTypeId;
	}

	public String getCreateTimeString() {
		return createTimeString;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public int getCollection() {
		return collection;
	}

	public List<DetailbeanAddress> getTakeList() {
		return takeList;
	}

	public List<CarTypeBean> getCarList() {
		return carList;
	}

	public List<DetailbeanAddress> getRecList() {
		return recList;
	}


	/**
	 * One vehicle entry in carList. Its orderId is a String, while DetailbeanAddress.orderId is an
	 * int, so matching the two needs a conversion.
	 */
	public static class CarTypeBean  implements Serializable {
		private int	id;
		private String orderId;
		private int carSpecId;
		/**
		 * createTime and createTimeString are filled separately; this class never formats one into
		 * the other.
		 */
		private long createTime;// 	创建时间
		private String carOtherId;  // 车辆标识（id--》or_carother_id）：
		/**
		 * carTypeId is an int here but a String in OrderBean.
		 */
		private int carTypeId;  // 车辆类型id
		private String or_number;  // 车辆编号
		private String cotherName;
		private String cspName; // 车辆规格
		private String createTimeString;
		private String ctpName;
		public void setId(int id) {
			this.id = id;
		}

		public void setCarSpecId(int carSpecId) {
			this.carSpecId = carSpecId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setCarOtherId(String carOtherId) {
			this.carOtherId = carOtherId;
		}

		public void setOr_number(String or_number) {
			this.or_number = or_number;
		}

		public void setCspName(String cspName) {
			this.cspName = cspName;
		}

		public void setCtpName(String ctpName) {
			this.ctpName = ctpName;
		}

		public void setCarTypeId(int carTypeId) {
			this.carTypeId = carTypeId;
		}

		public void setCotherName(String cotherName) {
			this.cotherName = cotherName;
		}

		public void setCreateTimeString(String createTimeString) {
			this.createTimeString = createTimeString;
		}

		public int getId() {
			return id;
		}



		public int getCarSpecId() {
			return carSpecId;
		}

		public String getOrderId() {
			return orderId;
		}

		public long getCreateTime() {
			return createTime;
		}

		public String getCarOtherId() {
			return carOtherId;
		}

		public String getOr_number() {
			return or_number;
		}

		public String getCspName() {
			return cspName;
		}

		public String getCtpName() {
			return ctpName;
		}

		public int getCarTypeId() {
			return carTypeId;
		}

		public String getCotherName() {
			return cotherName;
		}

		public String getCreateTimeString() {
			return createTimeString;
		}


	}


	/**
	 * One loading or unloading stop held in takeList or recList. detailType records the kind of
	 * stop, and snumber its place in the sequence.
	 */
	public static class DetailbeanAddress  implements Serializable{
		private int  id ;
		private String  longitude ; //经度
		private String  latitude; //纬度
		private String  phone; //电话号码
		private String  linkman;
		private int  orderId ;
		/**
		 * Nothing in this class orders takeList or recList by snumber, so a stop's list position
		 * and its snumber can differ; code that needs stop order must sort on this value.
		 */
		private int snumber ; // 装卸顺
		private int  pass;
		/**
		 * Defaults to 0, so an unset stop cannot be told apart from one explicitly given the first
		 * listed code.
		 */
		private int  detailType ; //地址类型（0一个人；1装货地址；2卸货地址）
		private String   securityCode ; //安全码
		private String   addressName ; //添加的地址名称
		/**
		 * farrived_time and farrivedTimeString further down are independent; setting the long
		 * leaves the string null.
		 */
		private long farrived_time;
		public void setId(int id) {
			this.id = id;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setLinkman(String linkman) {
			this.linkman = linkman;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public void setPass(int pass) {
			this.pass = pass;
		}

		public void setSnumber(int snumber) {
			this.snumber = snumber;
		}

		public void setDetailType(int detailType) {
			this.detailType = detailType;
		}

		public void setSecurityCode(String securityCode) {
			this.securityCode = securityCode;
		}

		public void setAddressName(String addressName) {
			this.addressName = addressName;
		}

		public int getId() {
			return id;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getPhone() {
			return phone;
		}

		public String getLinkman() {
			return linkman;
		}

		public int getOrderId() {
			return orderId;
		}

		public int getPass() {
			return pass;
		}

		public int getSnumber() {
			return snumber;
		}

		public int getDetailType() {
			return detailType;
		}

		public String getSecurityCode() {
			return securityCode;
		}

		public String getAddressName() {
			return addressName;
		}

		public long getFarrived_time() {
			return farrived_time;
		}

		public void setFarrived_time(long farrived_time) {
			this.farrived_time = farrived_time;
		}

		/**
		 * farrivedTimeString, fstatus and orderDetailId are declared among the methods, which Java
		 * allows. They are still ordinary instance fields, defaulting to null or 0, and are
		 * serialized with the rest.
		 */
		private String farrivedTimeString;

		public String getFarrivedTimeString() {
			return farrivedTimeString;
		}

		public void setFarrivedTimeString(String farrivedTimeString) {
			this.farrivedTimeString = farrivedTimeString;
		}
		private int fstatus;

		public int getFstatus() {
			return fstatus;
		}

		public void setFstatus(int fstatus) {
			this.fstatus = fstatus;
		}
		/**
		 * Kept beside orderId; this class does not link either value to the id of any enclosing
		 * OrderDetailBean.
		 */
		private int orderDetailId;

		public int getOrderDetailId() {
			return orderDetailId;
		}

		public void setOrderDetailId(int orderDetailId) {
			this.orderDetailId = orderDetailId;
		}
	}



	public String getCreatorPhone() {
		return creatorPhone;
	}

	public void setCreatorPhone(String creatorPhone) {
		this.creatorPhone = creatorPhone;
	}


	/**
	 * server is a String here, while OrderBean holds a list of service beans under the same name,
	 * so the property cannot be copied across directly.
	 */
	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public float getFamount() {
		return famount;
	}

	public void setFamount(float famount) {
		this.famount = famount;
	}

	/**
	 * Returns the int field widened to float, so the result is always a whole number.
	 */
	public float getAverage() {
		return average;
	}

	public void setAverage(int average) {
		this.average = average;
	}

	public String getFremark() {
		return fremark;
	}

	public void setFremark(String fremark) {
		this.fremark = fremark;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}


	/**
	 * fopint is a String here, declared further down, while OrderBean's fopint is an int.
	 */
	public String getFopint() {
		return fopint;
	}

	public void setFopint(String fopint) {
		this.fopint = fopint;
	}

	public String getFincrementServe() {
		return fincrementServe;
	}

	public void setFincrementServe(String fincrementServe) {
		this.fincrementServe = fincrementServe;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public String getDollars() {
		return dollars;
	}

	public void setDollars(String dollars) {
		this.dollars = dollars;
	}

	/**
	 * protocolId, fopint and dollars are declared after their accessors. Java treats them like
	 * fields declared at the top, and they start as null.
	 */
	private String protocolId;
	private String fopint;
	private String dollars;

	/**
	 * Reads carspecName, not carSpecName; getCarSpecName further down returns the other field.
	 */
	public String getCarspecName() {
		return carspecName;
	}

	public void setCarspecName(String carspecName) {
		this.carspecName = carspecName;
	}

	public String getPurposeAmount() {
		return purposeAmount;
	}

	public void setPurposeAmount(String purposeAmount) {
		this.purposeAmount = purposeAmount;
	}

	public String getAllCost() {
		return allCost;
	}

	public void setAllCost(String allCost) {
		this.allCost = allCost;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getChargingrule() {
		return chargingrule;
	}

	public void setChargingrule(String chargingrule) {
		this.chargingrule = chargingrule;
	}

	public int getFpayMethod() {
		return fpayMethod;
	}

	public void setFpayMethod(int fpayMethod) {
		this.fpayMethod = fpayMethod;
	}

	public String getAllNumber() {
		return allNumber;
	}

	public void setAllNumber(String allNumber) {
		this.allNumber = allNumber;
	}

	public String getCarSpecName() {
		return carSpecName;
	}

	public void setCarSpecName(String carSpecName) {
		this.carSpecName = carSpecName;
	}

	/**
	 * Reads 0.0 when never set, which cannot be told apart from a real original price of zero.
	 */
	public double getForiginal() {
		return foriginal;
	}

	public void setForiginal(double foriginal) {
		this.foriginal = foriginal;
	}

	public String getFarrivePickUpTime() {
		return farrivePickUpTime;
	}

	public void setFarrivePickUpTime(String farrivePickUpTime) {
		this.farrivePickUpTime = farrivePickUpTime;
	}

	public String getFleavePickUpTime() {
		return fleavePickUpTime;
	}

	public void setFleavePickUpTime(String fleavePickUpTime) {
		this.fleavePickUpTime = fleavePickUpTime;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	public int getFunitId() {
		return funitId;
	}

	public void setFunitId(int funitId) {
		this.funitId = funitId;
	}

	/**
	 * serve_1 and serve_2 are stored apart from driver_serve_1 and driver_serve_2; setting one fee
	 * leaves its counterpart unchanged.
	 */
	public String getServe_1() {
		return serve_1;
	}

	public void setServe_1(String serve_1) {
		this.serve_1 = serve_1;
	}

	public String getServe_2() {
		return serve_2;
	}

	public void setServe_2(String serve_2) {
		this.serve_2 = serve_2;
	}

	public String getDriver_serve_1() {
		return driver_serve_1;
	}

	public void setDriver_serve_1(String driver_serve_1) {
		this.driver_serve_1 = driver_serve_1;
	}

	public String getDriver_serve_2() {
		return driver_serve_2;
	}

	public void setDriver_serve_2(String driver_serve_2) {
		this.driver_serve_2 = driver_serve_2;
	}

	public String getCotherName() {
		return cotherName;
	}

	public void setCotherName(String cotherName) {
		this.cotherName = cotherName;
	}

	/**
	 * ftotalFreight is a String, while freight is a double, and nothing here keeps the two
	 * consistent.
	 */
	public String getFtotalFreight() {
		return ftotalFreight;
	}

	public void setFtotalFreight(String ftotalFreight) {
		this.ftotalFreight = ftotalFreight;
	}

	/**
	 * Stored as a String with no parsing, so any amount it holds must be converted before
	 * arithmetic.
	 */
	public String getSubtract() {
		return subtract;
	}

	public void setSubtract(String subtract) {
		this.subtract = subtract;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}
}
