/*
 * Holds one feedback entry with text, status, target and an image list that starts empty.
 */
package DataBean;

import java.util.ArrayList;

public class FeedBackBean extends BaseBean {
	public String detailMultiImg;
	public String content;
	public String status;
	public String target;
	public ArrayList<String> imgs = new ArrayList<String>();
}
