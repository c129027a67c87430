/*
 * Object form of a service_category row, whose fields share the table's column names; parent_no
 * and parent_yes are shared "0" and "1" strings, and clist is marked CursorExclude.
 */
package DbUtils;

import DataBean.BaseBean;

import java.util.List;

/**
 * 服务分类
 * 
 */
public class ServiceCategory extends BaseBean {
	private static final long serialVersionUID = 1L;
	public Integer scid;
	public String cnname;
	public String engname;
	public Integer level;
	public Integer pid;
	public String parent;
	public static String parent_no = "0";
	public static String parent_yes = "1";
	public String initial;
	public String fileUrl;
	public @CursorExclude
	List<ServiceCategory> clist;
	
	public ServiceCategory(){
		
	}
	
}
