/*
 * Carries a single version value as a plain string in data.
 */
package DataBean;

public class VersionBean extends BaseBean {
	// 大版本号
	public String data;

}
