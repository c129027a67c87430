/*
 * Holds one dealer's display values: company name, nickname, the slrid and rqmid ids kept as
 * strings, a float rank and a portrait string, all set at once by the constructor and changed
 * singly through the setters.
 */
package ViewBean;

public class DealerBean {
	private String comname ;
	private String nickname ;
	private String slrid ;
	private String rqmid ;
	private float rank;
	private String portrait ;
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public float getRank() {
		return rank;
	}
	public void setRank(float rank) {
		this.rank = rank;
	}
	/**
	 * Arguments come in the order comname, nickname, slrid, rqmid, rank, portrait; comname's
	 * accessors are getcomName and setcomName.
	 */
	public DealerBean(String comname,String nickname, String slrid, String rqmid,float rank,String portrait) {
		super();
		this.comname = comname;
		this.nickname = nickname;
		this.slrid = slrid;
		this.rqmid = rqmid;
		this.rank = rank;
		this.portrait = portrait;
	}
	public String getRqmid() {
		return rqmid;
	}
	public void setRqmid(String rqmid) {
		this.rqmid = rqmid;
	}
	public String getcomName() {
		return comname;
	}
	public void setcomName(String comname) {
		this.comname = comname;
	}
	public String getSlrid() {
		return slrid;
	}
	public void setSlrid(String slrid) {
		this.slrid = slrid;
	}
	
}
