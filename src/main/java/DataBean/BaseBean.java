/*
 * Holds the result code, message and session id shared by server responses; clone returns a
 * shallow field copy.
 */
package DataBean;

import java.io.Serializable;

/**
 * 接口返回的公共字段
 */
public class BaseBean implements Serializable, Cloneable {
	public int code;
	public String msg;
	public String JSESSIONID;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
