/*
 * Plain holder for one requirement's values in public fields; clist, a nested list of the same
 * type, carries CursorExclude, the runtime marker for fields kept out of mapping.
 */
package DbUtils;

import DataBean.BaseBean;

import java.util.List;

/**
 * 需求
 * 
 */
public class Requirement extends BaseBean {
	private static final long serialVersionUID = 1L;
	public Integer rqmid;
	public Integer scid;
	public String cusid;
	public String content;
	public String audiourl;
	public String type;
	public String createtime;
	public String status;
	public String quota;
	public String province;
	public String city;
	public String district;
	public String cname;
	public String locx;
	public String locy;
	public String limit;// 需求限制类型
	public @CursorExclude
	List<Requirement> clist;
	
	public Requirement(){
		
	}
}
