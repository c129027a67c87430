/*
 * Describes a news category tree: data lists the top-level categories, each with child entries,
 * and extend carries extra integers.
 */
package DataBean;

import java.util.ArrayList;

public class NewsCenterCategories extends BaseBean {
	/**
	 * Null until assigned, unlike children below, which starts as an empty list.
	 */
	public ArrayList<NewsCategory> data;
	public int[] extend;

	public static class ChildNewsCate {
		/**
		 * Defaults to an empty string, so display code sees null here only if it is overwritten.
		 */
		public String title = "";
		public String url = "";
		public int id;
		public int type;
	}

	public static class NewsCategory {
		public String title = "";
		public String iconurl = "";
		public String url = "";
		public String url1 = "";
		public int id;
		public int type;
		public ArrayList<ChildNewsCate> children = new ArrayList<ChildNewsCate>();
		public String excurl;
		public String dayurl;
		public String weekurl;
	}

}
