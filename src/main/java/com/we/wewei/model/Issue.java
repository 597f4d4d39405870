/*
 * Serializable holder for periodical issue data that is written through setters. Four accessors
 * read values back, and each returns one stored field. The fields take whatever the caller passes,
 * with no checks.
 */
package com.we.wewei.model;

import java.io.Serializable;

/**
 * 期刊
 */
public class Issue implements Serializable {

	/**
	 * Returned by getImageUrl.
	 */
	private String name;
	private int issueNumber;
	private int year;
	private String description;
	/**
	 * Returned by getTitle.
	 */
	private String coverUrl;
	/**
	 * Returned by getText.
	 */
	private String pdfUrl;
	private int pageCount;
	private int sortOrder;

	public int getLinkType() {
		return issueNumber;
	}

	public void setYear(int issueYear) {
		this.year = issueYear;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLayoutType() {
		return pageCount;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setIssueNumber(int issueNumber) {
		this.issueNumber = issueNumber;
	}

	public String getImageUrl() {
		return name;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public void setPageCount(int pages) {
		this.pageCount = pages;
	}

	public String getTitle() {
		return coverUrl;
	}

	public void setDescription(String contentDigest) {
		this.description = contentDigest;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getText() {
		return pdfUrl;
	}

}
