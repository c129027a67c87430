/*
 * Holds chat session records in data, which starts empty; each SBean ties a requirement to a
 * seller and keeps read times and the last chat time.
 */
package DataBean;

import java.util.ArrayList;

public class SellerBean extends BaseBean {
	public ArrayList<SBean> data = new ArrayList<SBean>();

	public static class SBean {
		public String rqmid;
		public String createtime;
		/**
		 * 已读时间
		 */
		public String slrunread;
		public String comname;
		public String nick;
		public String slrid;
		/**
		 * A primitive float, so it reads 0.0 when unset.
		 */
		public float rank;
		public String portrait;
		/**
		 * 0：客户在聊天，1：商家在聊天，2：取消
		 */
		public String status;
		/**
		 * 最新聊天时间
		 */
		public String lastchattime;
		/**
		 * 已读时间
		 */
		public String cusunread;
	}
}
