/*
 * Immutable title and content of one notification, as shown by NotifyAdapter.
 */
package DataBean;

/**
 * 通知中心的一条通知
 */
public class NotifyCenterBean {
	private String title;
	private String content;

	public NotifyCenterBean(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
