/*
 * Carries one order's display data: order details, payment and delivery numbers, requirement ids,
 * and the seller's and customer's nicknames and portraits. Every field is public and also has a
 * getter and setter, so direct writes and setter calls change the same state. The constructor
 * fills all 32 fields, but its argument order differs from the field order.
 */
package ViewBean;

import java.math.BigDecimal;

public class WaitSignItem_Bean {
    /**
     * cusid is an int, while the other ids (slrid, rqmid, scid) and the order and payment numbers
     * are strings.
     */
    public int cusid;
    public String orderName;
    public String orderBody;
    public String orderNo;
    public String slrid;
    public String status;
    /**
     * stytle and type are plain ints with no range check, defaulting to 0 when unset.
     */
    public int stytle;
    /**
     * BigDecimal keeps the amount as an exact decimal instead of a rounded binary float.
     */
    public BigDecimal totalFee;
    public int type;
    public String payNo;
    public String returnNo;
    public String cusaddr;
    public String mobile;
    public String takeName;
    /**
     * All dates here, and rqmCreateTime below, are kept as text with no parsing, so nothing checks
     * their format or order.
     */
    public String createdate;
    public String writtendate;
    public String deliverydate;
    public String takeoverdate;
    public String expcompany;
    public String expNo;
    public String rqmCreateTime;
    public String rqmType;
    public String rqmid;
    public String scid;
    public String slrNick;
    public String slrPortrait;
    public String cusNick;
    public String cusPortrait;
    /**
     * rank is a float, like DealerBean's rank.
     */
    public float rank;
    public String city;
    public String slrAddr;
    /**
     * distance is text, so any unit or formatting comes from whoever sets it.
     */
    public String distance;
    
    /**
     * None of the accessors validate or convert; each reads or writes one field.
     */
    public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSlrAddr() {
		return slrAddr;
	}
	public void setSlrAddr(String slrAddr) {
		this.slrAddr = slrAddr;
	}
	public float getRank() {
		return rank;
	}
	public void setRank(float rank) {
		this.rank = rank;
	}
	public int getCusid() {
		return cusid;
	}
	public void setCusid(int cusid) {
		this.cusid = cusid;
	}
	public String getOrderName() {
		return orderName;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public String getOrderBody() {
		return orderBody;
	}
	public void setOrderBody(String orderBody) {
		this.orderBody = orderBody;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getSlrid() {
		return slrid;
	}
	public void setSlrid(String slrid) {
		this.slrid = slrid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getStytle() {
		return stytle;
	}
	public void setStytle(int stytle) {
		this.stytle = stytle;
	}
	/**
	 * Returns the held reference itself; BigDecimal is immutable, so callers cannot change the
	 * amount through it.
	 */
	public BigDecimal getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(BigDecimal totalFee) {
		this.totalFee = totalFee;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPayNo() {
		return payNo;
	}
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
	public String getReturnNo() {
		return returnNo;
	}
	public void setReturnNo(String returnNo) {
		this.returnNo = returnNo;
	}
	public String getCusaddr() {
		return cusaddr;
	}
	public void setCusaddr(String cusaddr) {
		this.cusaddr = cusaddr;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTakeName() {
		return takeName;
	}
	public void setTakeName(String takeName) {
		this.takeName = takeName;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getWrittendate() {
		return writtendate;
	}
	public void setWrittendate(String writtendate) {
		this.writtendate = writtendate;
	}
	public String getDeliverydate() {
		return deliverydate;
	}
	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}
	public String getTakeoverdate() {
		return takeoverdate;
	}
	public void setTakeoverdate(String takeoverdate) {
		this.takeoverdate = takeoverdate;
	}
	public String getExpcompany() {
		return expcompany;
	}
	public void setExpcompany(String expcompany) {
		this.expcompany = expcompany;
	}
	public String getExpNo() {
		return expNo;
	}
	public void setExpNo(String expNo) {
		this.expNo = expNo;
	}
	public String getRqmCreateTime() {
		return rqmCreateTime;
	}
	public void setRqmCreateTime(String rqmCreateTime) {
		this.rqmCreateTime = rqmCreateTime;
	}
	public String getRqmType() {
		return rqmType;
	}
	public void setRqmType(String rqmType) {
		this.rqmType = rqmType;
	}
	public String getRqmid() {
		return rqmid;
	}
	public void setRqmid(String rqmid) {
		this.rqmid = rqmid;
	}
	public String getScid() {
		return scid;
	}
	public void setScid(String scid) {
		this.scid = scid;
	}
	public String getSlrNick() {
		return slrNick;
	}
	public void setSlrNick(String slrNick) {
		this.slrNick = slrNick;
	}
	public String getSlrPortrait() {
		return slrPortrait;
	}
	public void setSlrPortrait(String slrPortrait) {
		this.slrPortrait = slrPortrait;
	}
	public String getCusNick() {
		return cusNick;
	}
	public void setCusNick(String cusNick) {
		this.cusNick = cusNick;
	}
	public String getCusPortrait() {
		return cusPortrait;
	}
	public void setCusPortrait(String cusPortrait) {
		this.cusPortrait = cusPortrait;
	}
	/**
	 * The first four arguments are distance, city, slrAddr and rank, then the rest follow field
	 * order from cusid to cusPortrait; swapping two String arguments compiles but fills the wrong
	 * fields.
	 */
	public WaitSignItem_Bean(String distance,String city,String slrAddr,float rank,int cusid, String orderName, String orderBody, String orderNo,
			String slrid, String status, int stytle, BigDecimal totalFee, int type,
			String payNo, String returnNo, String cusaddr, String mobile,
			String takeName, String createdate, String writtendate,
			String deliverydate, String takeoverdate, String expcompany,
			String expNo, String rqmCreateTime, String rqmType, String rqmid,
			String scid, String slrNick, String slrPortrait, String cusNick,
			String cusPortrait) {
		super();
		this.cusid = cusid;
		this.orderName = orderName;
		this.orderBody = orderBody;
		this.orderNo = orderNo;
		this.slrid = slrid;
		this.status = status;
		this.stytle = stytle;
		this.totalFee = totalFee;
		this.type = type;
		this.payNo = payNo;
		this.returnNo = returnNo;
		this.cusaddr = cusaddr;
		this.mobile = mobile;
		this.takeName = takeName;
		this.createdate = createdate;
		this.writtendate = writtendate;
		this.deliverydate = deliverydate;
		this.takeoverdate = takeoverdate;
		this.expcompany = expcompany;
		this.expNo = expNo;
		this.rqmCreateTime = rqmCreateTime;
		this.rqmType = rqmType;
		this.rqmid = rqmid;
		this.scid = scid;
		this.slrNick = slrNick;
		this.slrPortrait = slrPortrait;
		this.cusNick = cusNick;
		this.cusPortrait = cusPortrait;
		// The four values taken first in the argument list are assigned last; the order of
		// assignment has no effect on the result.
		this.rank = rank;
		this.city = city;
		this.slrAddr = slrAddr;
		this.distance = distance;
	}
    
}
