// Stand-in for the Umeng share SDK's web link to share (not served by Maven Central).
package com.umeng.socialize.media;

public class UMWeb {
	private final String url;
	private String title;
	private UMImage thumb;
	private String description;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** What a platform would show of this link: title, description and address. */
	@Override
	public String toString() {
		return title + "\n" + description + "\n" + url;
	}
}
