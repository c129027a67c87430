/*
 * Pairs one company profile with one seller account inside data, which is null until it is
 * assigned.
 */
package DataBean;

public class CompanyMsgBean extends BaseBean {

	/**
	 * Null by default, so check it before reading company or seller.
	 */
	public MsgList data;

	public static class CompanyBean {
		public String comid;
		public String slrid;
		public String comname;
		public String city;
		public String district;
		public String province;
		public String licence;
		public String licenceurl;
		public String photos;
		public String profile;
	}

	public static class SellerBean {
		public String slrid;
		public String createtime;
		public String password;
		public String nick;
		public String mobile;
		public String portrait;
		public String enabled;
		public String comid;
		/**
		 * A primitive float, so it reads 0.0 when no value has been set.
		 */
		public float rank;
		public String comadmin;
		public String comname;
		public String comdeposit;
	}

	public static class MsgList {
		public CompanyBean company;
		public SellerBean seller;
	}

}
