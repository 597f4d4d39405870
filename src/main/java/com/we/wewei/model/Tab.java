/*
 * Plain mutable bean for one tab entry: index, title, description, detail URL and icon URL. It is
 * set and read through accessors with no checks. Unlike the article and issue models it is not
 * Serializable, so it cannot be put into an intent extra as is.
 */
package com.we.wewei.model;

public class Tab {

	private int index; // 序号
	private String title; // 标题
	private String description; // 描述
	private String url; // 详情URL
	private String iconUrl; // 图标URL

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
