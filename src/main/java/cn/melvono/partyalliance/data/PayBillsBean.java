/*
 * Mutable holder of one bill row. Every field is a String, price and creattime included, so
 * callers parse them before arithmetic or date comparison.
 */
package cn.melvono.partyalliance.data;

/**
 * One row of my payment bills.
 */
public class PayBillsBean {
	private String status;
	private String type;
	/**
	 * Text, not a number: "12.50" needs new BigDecimal(price) before summing, and it is null when
	 * unset.
	 */
	private String price;
	private String creattime;
	private String realUser;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	public String getRealUser() {
		return realUser;
	}

	public void setRealUser(String realUser) {
		this.realUser = realUser;
	}
}
