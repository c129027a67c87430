/*
 * Holds order records in data, which starts empty; each WSB gathers order and payment numbers,
 * dates, the linked requirement, both parties' names and portraits, and shipping details. totalFee
 * is a BigDecimal, so compare fees with compareTo: equals treats 1.0 and 1.00 as different.
 */
package DataBean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WaitSignBean extends BaseBean {

	public ArrayList<WSB> data = new ArrayList<WaitSignBean.WSB>();

	public static class WSB {
		public String orderNo;
		public String payNo;
		public String returnNo;
		public String createdate;
		public String status;
		public String distance;
		/**
		 * 订单商品名
		 **/
		public String orderName;
		/**
		 * 订单类别
		 **/
		public String rqmType;
		public String rqmCreateTime;
		/**
		 * 配送日期
		 **/
		public String deliverydate;
		/**
		 * 验收日期
		 **/
		public String takeoverdate;
		/**
		 * 书写日期
		 **/
		public String writtendate;
		/**
		 * Primitive ints default to 0 when unset, so 0 cannot be told apart from a missing value.
		 */
		public int type;
		public int stytle;
		/**
		 * 订单总费用
		 **/
		public BigDecimal totalFee;
		/**
		 * 订单描述
		 **/
		public String orderBody;
		public String scid;
		public String rqmid;
		public String rqmquota;
		/**
		 * cusid is an int here while slrid is a String, so convert types before matching ids from
		 * other beans.
		 */
		public int cusid;
		public String slrNick;
		public String slrid;
		public float rank;
		public String slrPortrait;
		public String cusPortrait;
		public String cusNick;
		public String cusaddr;
		/**
		 * 接单人电话
		 */
		public String mobile;
		/**
		 * 快递名称
		 */
		public String expcompany;
		/**
		 * 快递编号
		 */
		public String expNo;
		public String takeName;
		/**
		 * 小商家所在城市
		 */
		public String city;
		/**
		 * 小商家地址
		 */
		public String slrAddr;
	}

}
