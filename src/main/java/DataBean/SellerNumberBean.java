/*
 * Carries one seller count as a string in data.scSlrNum; parse it before doing arithmetic.
 */
package DataBean;

public class SellerNumberBean extends BaseBean {
	public SNBean data = new SNBean();

	public static class SNBean {
		public String scSlrNum;
	}
}
