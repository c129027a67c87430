/*
 * Holds notification records in data, which starts empty; each NAB links a customer id and a
 * seller id with a title, content and time.
 */
package DataBean;

import java.util.ArrayList;

public class NotifyAceptBean extends BaseBean {
	public ArrayList<NAB> data = new ArrayList<NotifyAceptBean.NAB>();

	public static class NAB {
		public String title;
		public String createtime;
		public String cusid;
		public String content;
		public String slrid;
	}
}
