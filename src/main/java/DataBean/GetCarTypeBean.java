/*
 * Holds ServiceCategory entries in data, which starts empty; CarType describes one category level
 * with an optional child list.
 */
package DataBean;

import DbUtils.ServiceCategory;

import java.util.ArrayList;
import java.util.List;

public class GetCarTypeBean extends BaseBean {
	public ArrayList<ServiceCategory> data = new ArrayList<ServiceCategory>();

	public static class CarType {

		/**
		 * parent is a String, so compare it with these flags using equals rather than ==.
		 */
		public static String parent_no = "0";

		public static String parent_yes = "1";
		public String cnname;
		public String engname;
		public String initial;
		public Integer scid;
		public List<ServiceCategory> clist;
		public Integer level;
		public Integer pid;
		public String fileUrl;
		public String parent;
	}

}
