/*
 * Holds seller reviews in data, which starts empty; each SCB keeps the reviewer's nick and
 * portrait, category names, star rating and text, all as strings.
 */
package DataBean;

import java.util.ArrayList;

public class SellerCommentBean extends BaseBean {
	public ArrayList<SCB> data = new ArrayList<SCB>();

	public static class SCB {
		public String content;
		public String createtime;
		public String typeName;
		public String scidName;
		public String nick;
		public String fileUrl;
		public String stars;
		public String portrait;
	}
}
