/*
 * Serializable article record filled and read through plain setters and getters, with no checks on
 * any value. HomeActivity reads lists of it from the object cache or the index API, binds title
 * and image to home cells, and passes one instance to the detail screen as an intent extra.
 */
package com.we.wewei.model;

import java.io.Serializable;

/**
 * 文章
 */
public class Article implements Serializable {

	/**
	 * Shown as the caption text of a home cell.
	 */
	private String title;
	private String summary;
	private String date;
	/**
	 * Base image address; HomeActivity inserts a per-cell size suffix into it with FileNameUtils
	 * before looking up or downloading the bitmap.
	 */
	private String imageUrl;
	private String contentUrl;
	private String author;
	private String category;
	private int viewCount;
	private int articleId;
	private int position;

	public int getArticleId() {
		return articleId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSummary() {
		return summary;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public int getPosition() {
		return position;
	}

}
