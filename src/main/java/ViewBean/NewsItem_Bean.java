/*
 * Carries one news list entry for display: the constructor receives thirteen values but stores
 * only the link URL, list image path, publish time, title and synopsis, which the getters return
 * unchanged; there are no setters.
 */
package ViewBean;

/**
 * 资讯列表的一项
 */
public class NewsItem_Bean {
	private String linkUrl;
	private String listImgPath;
	private String publishTime;
	private String title;
	private String synopsis;

	public NewsItem_Bean(String linkUrl, String author, String listImgPath, String channelId, String channelType, String channelName, String commentCount, String content, String nid, String publishTime, String title, String synopsis, int inBrowser) {
		this.linkUrl = linkUrl;
		this.listImgPath = listImgPath;
		this.publishTime = publishTime;
		this.title = title;
		this.synopsis = synopsis;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getListImgPath() {
		return listImgPath;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getTitle() {
		return title;
	}

	public String getSynopsis() {
		return synopsis;
	}
}
