/*
 * Shared constant values: the preference key for the session id, keys for display modes and
 * read-item id lists, a paging query fragment and two channel numbers.
 */
package utils;

/**
 * 全局常量类
 */
public class Constants {
	public static final String SESSIONID_KEY = "JSESSIONID";
	//考试模式
	public static final String TEXT_MODEL = "text_model";
	//无图模式
	public static final String READ_MODEL = "read_model";
	//推送模式
	public static final String PUSH_MODEL = "push_model";
	//夜间模式
	public static final String NIGHT_PUSH_MODEL = "night_push_model";
	// 已读的新闻ids
	public static final String READ_NEWS_IDS = "has_read_news_ids";
	// 已读的专题ids
	public static final String READ_TOPIC_IDS = "has_read_topic_ids";

	/**
	 * Put between a URL and a page number: url + pagekey + 2 ends in &currentPage=2.
	 */
	public static final String pagekey="&currentPage=";

	public static final int channelId = 2;
	public static final int channelType = 1;
}
