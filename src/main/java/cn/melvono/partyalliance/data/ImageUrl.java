/*
 * Holds two image address strings, the compressed and the original, each behind a getter and
 * setter, with no link kept between them.
 */
package cn.melvono.partyalliance.data;

public class ImageUrl {
	private String thumbUrlPath;// 压缩图
	private String urlPath;// 原图

	public String getThumbUrlPath() {
		return thumbUrlPath;
	}

	public void setThumbUrlPath(String thumbUrlPath) {
		this.thumbUrlPath = thumbUrlPath;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

}
