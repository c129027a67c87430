/*
 * Holds product listings in data, which starts empty; each SGB has a title, image source, company
 * id, description and price stored as a string.
 */
package DataBean;

import java.util.ArrayList;

public class SellerGoodBean extends BaseBean {
	public ArrayList<SGB> data = new ArrayList<SGB>();

	public static class SGB {
		public String createtime;
		public String title;
		public String src;
		public String comid;
		public String content;
		public String price;
	}
}
