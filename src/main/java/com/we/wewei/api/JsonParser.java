/*
 * Converts API JSON into model objects: a status code, Article lists, Issue lists and Tab lists.
 * Each list parser sizes an ArrayList to the array and maps every element through the matching
 * single-object parser. Every field read goes through JsonUtils, so absent or mistyped keys yield
 * null strings or zero ints rather than exceptions.
 */
package com.we.wewei.api;

import com.we.wewei.model.Article;
import com.we.wewei.model.Issue;
import com.we.wewei.model.Tab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * A missing status, or a null object, yields 0, which the request classes treat as an error
	 * because only 1 means success.
	 */
	public static int parseStatus(JSONObject obj) {
		return JsonUtils.optInt(obj, "status");
	}
	
	/**
	 * A null array throws NullPointerException here; an element that is not an object becomes
	 * null, and parsePost then builds an Article with every field null or 0 rather than failing.
	 */
	public static List parsePosts(JSONArray array){
		List posts = new ArrayList(array.length());
		for(int i=0;i<array.length();i++){
			JSONObject obj = JsonUtils.optObject(array, i);
			Article article = parsePost(obj);
			posts.add(article);
		}
		return posts;
	}
	
	public static Article parsePost(JSONObject obj){
		Article article = new Article();
		
		article.setArticleId(JsonUtils.optInt(obj, "id"));
		article.setViewCount(JsonUtils.optInt(obj, "cid"));
		article.setTitle(JsonUtils.optString(obj, "title"));
		article.setSummary(JsonUtils.optString(obj, "en_title"));
		article.setAuthor(JsonUtils.optString(obj, "summary"));
		article.setImageUrl(JsonUtils.optString(obj, "index_photo"));
		article.setContentUrl(JsonUtils.optString(obj, "photo"));
		article.setDate(JsonUtils.optString(obj, "list_photo"));
		article.setPosition(JsonUtils.optInt(obj, "publish_at"));
		article.setCategory(JsonUtils.optString(obj, "editor"));
		
		return article;
	}

	/**
	 * Same pattern as parsePosts: one Issue per element, in array order.
	 */
	public static List parseBlocks(JSONArray array){
		List blocks = new ArrayList(array.length());
		for(int i=0;i<array.length();i++){
			JSONObject obj = JsonUtils.optObject(array, i);
			Issue issue = parseBlock(obj);
			blocks.add(issue);
		}
		return blocks;
	}
	
	public static Issue parseBlock(JSONObject obj){
		Issue issue = new Issue();
		
		issue.setYear(JsonUtils.optInt(obj, "id"));
		issue.setIssueNumber(JsonUtils.optInt(obj, "cid"));
		issue.setPageCount(JsonUtils.optInt(obj, "layout_id"));
		issue.setName(JsonUtils.optString(obj, "url"));
		issue.setCoverUrl(JsonUtils.optString(obj, "title"));
		issue.setPdfUrl(JsonUtils.optString(obj, "content"));
		issue.setDescription(JsonUtils.optString(obj, "animation"));
		issue.setSortOrder(JsonUtils.optInt(obj, "order"));
		
		return issue;
	}

	/**
	 * Element order is preserved, so the Tab list matches the server's order of items.
	 */
	public static List parseCategories(JSONArray array){
		List categories = new ArrayList(array.length());
		for(int i=0;i<array.length();i++){
			JSONObject obj = JsonUtils.optObject(array, i);
			Tab category = parseCategory(obj);
			categories.add(category);
		}
		return categories;
	}

	public static Tab parseCategory(JSONObject obj){
		Tab category = new Tab();
		
		category.setIndex(JsonUtils.optInt(obj, "id"));
		category.setTitle(JsonUtils.optString(obj, "title"));
		category.setDescription(JsonUtils.optString(obj, "desc"));
		category.setIconUrl(JsonUtils.optString(obj, "icon"));
		category.setUrl(JsonUtils.optString(obj, "url"));
		
		return category;
	}
}
