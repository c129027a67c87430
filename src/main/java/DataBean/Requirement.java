/*
 * A single requirement record with quota, content, status code, location, scheduled time and
 * category ids; clist nests child records of this same type, so records can form a tree.
 */
package DataBean;

import DbUtils.CursorExclude;

import java.util.List;

public class Requirement extends BaseBean {
	private static final long serialVersionUID = 1L;
	public Integer rqmid;
	public String quota;
	public String content;
	/**
	 * 0待支付 1待接单 2待发货 3待确收 10已完成(待确认服务) 11已完成
	 */
	public String status;
	public String province;
	public String city;
	public String audiourl;
	public String district;
	public String createtime;
	public Integer pid;
	/**
	 * 预约时间
	 */
	public String limit;
	public String locx;
	public String locy;
	public String cname;
	public Integer scid;
	public String cusid;
	public String engname;
	@CursorExclude
	public List<Requirement> clist;
	public String type;
}
