/*
 * Holds Requirement records in data, which starts empty; PublishRecord is a separate record shape
 * whose clist nests Requirement children.
 */
package DataBean;

import java.util.ArrayList;
import java.util.List;

public class GetPublishBean extends BaseBean {
	public ArrayList<Requirement> data = new ArrayList<Requirement>();

	public static class PublishRecord {
		public String rqmid;
		/**
		 * Unlike Requirement.createtime this is an Integer, so it is null rather than 0 when no
		 * value is set.
		 */
		public Integer createtime;
		public String province;
		public String content;
		public String quota;
		public Integer scid;
		public String status;
		public String city;
		public String cname;
		public String district;
		public List<Requirement> clist;
		public String limit;
		public String audiourl;
		public String locx;
		public String locy;
		public Integer cusid;
		public String type;
	}
}
