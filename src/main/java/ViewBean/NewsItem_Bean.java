package ViewBean;

/**
 * 资讯列表的一项
 */
public class NewsItem_Bean {
	private String linkUrl;
	private String author;
	private String listImgPath;
	private String channelId;
	private String channelType;
	private String channelName;
	private String commentCount;
	private String content;
	private String nid;
	private String publishTime;
	private String title;
	private String synopsis;
	private int inBrowser;

	public NewsItem_Bean(String linkUrl, String author, String listImgPath, String channelId, String channelType, String channelName, String commentCount, String content, String nid, String publishTime, String title, String synopsis, int inBrowser) {
		this.linkUrl = linkUrl;
		this.author = author;
		this.listImgPath = listImgPath;
		this.channelId = channelId;
		this.channelType = channelType;
		this.channelName = channelName;
		this.commentCount = commentCount;
		this.content = content;
		this.nid = nid;
		this.publishTime = publishTime;
		this.title = title;
		this.synopsis = synopsis;
		this.inBrowser = inBrowser;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getAuthor() {
		return author;
	}

	public String getListImgPath() {
		return listImgPath;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getContent() {
		return content;
	}

	public String getNid() {
		return nid;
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

	public int getInBrowser() {
		return inBrowser;
	}
}
