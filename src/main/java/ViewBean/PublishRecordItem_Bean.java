/*
 * Holds one row of the publish record list as eight strings plus a boxed integer id; all nine
 * values are set by the constructor and only read afterwards through getters.
 */
package ViewBean;

/**
 * 发布记录列表的一项（brand 为上级分类名，goods 为分类名）
 */
public class PublishRecordItem_Bean {
	private String quota;
	private String creattime;
	private String status;
	private String district;
	private String publishType;
	private String brand;
	private String goods;
	private String limit;
	/**
	 * Boxed, so it can be null; unboxing a null value throws NullPointerException, so check it
	 * before converting to int.
	 */
	private Integer rqmid;

	public PublishRecordItem_Bean(String quota, String creattime, String status, String district, String publishType, String brand, String goods, String limit, Integer rqmid) {
		this.quota = quota;
		this.creattime = creattime;
		this.status = status;
		this.district = district;
		this.publishType = publishType;
		this.brand = brand;
		this.goods = goods;
		this.limit = limit;
		this.rqmid = rqmid;
	}

	public String getQuota() {
		return quota;
	}

	public String getCreattime() {
		return creattime;
	}

	public String getStatus() {
		return status;
	}

	public String getDistrict() {
		return district;
	}

	public String getPublishType() {
		return publishType;
	}

	public String getBrand() {
		return brand;
	}

	public String getGoods() {
		return goods;
	}

	public String getLimit() {
		return limit;
	}

	public Integer getRqmid() {
		return rqmid;
	}
}
