/*
 * Carries a list of delivery address records in data, which starts as an empty list; each Address
 * holds its id, owner id, contact details, location and a default flag.
 */
package DataBean;

import java.util.ArrayList;

public class AddressData_Bean extends BaseBean {
	
	public ArrayList<Address>data=new ArrayList<Address>();
	
	public static class Address{
		/**
		 * 收货id
		 */
		public Integer id;
		/**
		 * 省
		 */
		public String province;
		/**
		 * 市
		 */
		public String city;
		/**
		 * 详细地址
		 */
		public String addr;
		/**
		 * 电话
		 */
		public String mobile;
		/**
		 * 用户名
		 */
		public String name;
		/**
		 * 用户id
		 */
		public Integer cusid;
		/**
		 * 创建时间
		 */
		public String cdate;
		/**
		 * 是否为默认地址
		 */
		public Integer isDefault;
	}
	
}
