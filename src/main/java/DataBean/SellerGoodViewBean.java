/*
 * Immutable data for one goods cell: the image source in src, the title, the price as text and a
 * description, read by SellerGrid_Adapter and passed to its detail dialog.
 */
package DataBean;

/**
 * 卖家商品列表的一项
 */
public class SellerGoodViewBean {
	private String src;
	private String title;
	private String price;
	private String content;

	public SellerGoodViewBean(String src, String title, String price, String content) {
		this.src = src;
		this.title = title;
		this.price = price;
		this.content = content;
	}

	public String getSrc() {
		return src;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}
}
