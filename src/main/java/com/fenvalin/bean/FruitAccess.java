package com.fenvalin.bean;

import java.io.Serializable;

/**
 * One comment on a fruit: the image url and the text. Serializable, as the comment list travels
 * inside the Fruit and in intents.
 */
public class FruitAccess implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
