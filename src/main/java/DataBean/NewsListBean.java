/*
 * Holds one page of news: the paging fields plus data, which splits into carousel items (TopNews)
 * and list items (News). Both lists are null until assigned.
 */
package DataBean;

import java.util.ArrayList;

public class NewsListBean extends BaseBean {
	public int currentPage;
	public int pageSize;
	/**
	 * A boxed Boolean, so it can be null as well as true or false; check for null before unboxing.
	 */
	public Boolean more;
	public NewsList data;

	public static class TopNews {

		public int nid;
		public int channelId;
		public int channelType;
		public int isTop;
		public int isCarousel;
		public String author1;
		public int status;
		public String title;
		/**
		 * 显示评论的个数，
		 */
		public int commentCount;
		public String publishTime;
		/**
		 * 是否在浏览器中打开，0为直接在app内部打开，1为网站打开
		 */
		public int inBrowser;
		public String channelName;
		public String thumbnail;
		public String content;
		public String listImgPath;
		public String carouselImgPath;
		public String linkUrl;
		public String synopsis;
		/**
		 * Starts at -1, while News.isfavorate starts at 0, so an unset value here differs from an
		 * unset one in News.
		 */
		public int isfavorate = -1;
	}

	public static class News {
		/**
		 * True unless changed, so commenting is on by default for each News.
		 */
		public boolean comment = true;
		public int nid;
		public int channelId;
		public String channelName;
		public int channelType;
		public int isTop;
		public int isCarousel;
		public String author;
		public int status;
		public String title;
		/**
		 * 显示评论的个数，
		 */
		public int commentCount;
		public String publishTime;
		/**
		 * 是否在浏览器中打开，0为直接在app内部打开，1为网站打开
		 */

		public int inBrowser;
		public String thumbnail;
		public String content;
		/**
		 * An empty string by default, so it stays non-null until overwritten, unlike
		 * carouselImgPath.
		 */
		public String listImgPath = "";
		public String carouselImgPath;
		public String linkUrl;
		public String synopsis;
		public boolean isRead;
		public int isfavorate;

	}

	public static class NewsList {
		public ArrayList<TopNews> carouselNews;
		public ArrayList<News> listNews;
	}

}
