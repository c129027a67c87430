/*
 * Has the same eight review fields as SellerCommentBean.SCB, but keeps them private behind getters
 * and setters and fills them through one constructor; it does not extend BaseBean.
 */
package DataBean;

public class SellerCommentViewBean {

	private String content;
	private String createtime;
	private String typeName;
	private String scidName;
	private String nick;
	private String fileUrl;
	private String stars;
	private String portrait;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getScidName() {
		return scidName;
	}

	public void setScidName(String scidName) {
		this.scidName = scidName;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	/**
	 * All eight parameters are Strings, so the compiler cannot catch swapped arguments; pass them
	 * in the declared order. Declaring this constructor removes the implicit no-argument one, so
	 * code that needs a default constructor cannot create this class.
	 */
	public SellerCommentViewBean(String content, String createtime,
			String typeName, String scidName, String nick, String fileUrl,
			String stars, String portrait) {
		// Calls Object's constructor, because the class declares no superclass; it has no other
		// effect.
		super();
		this.content = content;
		this.createtime = createtime;
		this.typeName = typeName;
		this.scidName = scidName;
		this.nick = nick;
		this.fileUrl = fileUrl;
		this.stars = stars;
		this.portrait = portrait;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

}
