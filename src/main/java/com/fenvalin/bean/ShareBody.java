package com.fenvalin.bean;

import com.fenvalin.Utils.RegUtils;
import com.google.gson.Gson;

/**
 * What a share posts: title, text, link and image, and the server's random id for the share.
 */
public class ShareBody {

	private String title;
	private String content;
	private String shareUrl;
	private String imgUrl;
	private String randId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setRandId(String randId) {
		this.randId = randId;
	}

	/**
	 * True when title, content and share url are all filled: ShareUtils trims each of them.
	 */
	public boolean checkShareParams() {
		return !RegUtils.CheckStringToNull(title) && !RegUtils.CheckStringToNull(content)
				&& !RegUtils.CheckStringToNull(shareUrl);
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
