// Stands in for the Taldelor IM SDK: a media file (voice, image, icon) with its local path and remote URL.
package com.taldelor.api;

import java.io.Serializable;

public class TaldelorMedia implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String pathEx;
	private String url;
	private int duration;

	/** Local file; null until recorded, picked or downloaded. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** Local file of the large image. */
	public String getPathEx() {
		return pathEx;
	}

	public void setPathEx(String pathEx) {
		this.pathEx = pathEx;
	}

	public String getUrl() {
		return url;
	}

	void setUrl(String url) {
		this.url = url;
	}

	/** Length of a voice clip in milliseconds. */
	public int getDuration() {
		return duration;
	}

	void setDuration(int duration) {
		this.duration = duration;
	}
}
