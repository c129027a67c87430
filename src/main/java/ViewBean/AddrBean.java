/*
 * Holds one entry of the address management list as read-only values: the constructor sets all
 * seven fields once and the getters only return them, so a changed address needs a new instance.
 * The fields are boxed types or strings and may be null.
 */
package ViewBean;

/**
 * 地址管理列表的一项
 */
public class AddrBean {
	private String addr;
	private Integer isDefault;
	private Integer id;
	private String name;
	private String mobile;
	private String province;
	private String city;

	public AddrBean(String addr, Integer isDefault, Integer id, String name, String mobile, String province, String city) {
		this.addr = addr;
		this.isDefault = isDefault;
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.province = province;
		this.city = city;
	}

	public String getAddr() {
		return addr;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
