/*
 * Checks helper rules directly, without Robolectric: lenient JSON parsing, timestamp formatting in
 * a fixed zone, file-name suffixes and error-message lookup.
 */
package com.we.wewei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.we.wewei.api.JsonParser;
import com.we.wewei.model.Article;
import com.we.wewei.model.Issue;
import com.we.wewei.model.Tab;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.TimeZone;

/**
 * The rules under the screens that their tests do not already take.
 */
public class RulesTest {

	@Test
	public void jsonParserTakesMissingAndMistypedFieldsAsNullOrZero() throws Exception {
		// The id arrives as the string "12" and the title as the number 7. The parser converts
		// both and leaves absent fields null or 0.
		Article post = JsonParser.parsePost(new JSONObject("{\"id\":\"12\",\"cid\":\"x\",\"title\":7}"));
		assertEquals(12, post.getArticleId());
		assertEquals(0, post.getViewCount());
		assertEquals("7", post.getTitle());
		assertNull(post.getSummary());
		assertEquals(0, post.getPosition());

		// The array's only element is the number 5, not an object, yet parsePosts still returns an
		// Article for it, with id 0 and no image URL.
		Article empty = (Article) JsonParser.parsePosts(new JSONArray("[5]")).get(0);
		assertEquals(0, empty.getArticleId());
		assertNull(empty.getImageUrl());

		Issue block = JsonParser.parseBlock(new JSONObject("{\"layout_id\":5,\"content\":\"text\"}"));
		assertEquals(5, block.getLayoutType());
		assertEquals("text", block.getText());
		assertNull(block.getImageUrl());
		assertEquals(0, block.getLinkType());

		// A null object gives an empty Tab rather than an exception.
		Tab activity = JsonParser.parseCategory(null);
		assertNull(activity.getTitle());
		assertEquals(0, JsonParser.parseStatus(new JSONObject("{\"status\":\"ok\"}")));
	}

	@Test
	public void dateUtilsReadMonthDayAndFormatWithZeroAsEmpty() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is set so results do not depend on the machine, and the finally block
		// restores it so later tests see the original.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			int march = 1711065600; // 2024-03-22 08:00 in Shanghai
			assertEquals("Mar.", DateUtils.getMonthAbbreviation(march));
			assertEquals("22", DateUtils.getDayOfMonth(march));
			assertEquals("2024-03-22", DateUtils.formatTimestamp(march, "yyyy-MM-dd"));
			assertEquals("", DateUtils.formatTimestamp(0, "yyyy-MM-dd"));
			assertEquals("Dec.", DateUtils.getMonthAbbreviation(1703203200));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void insertSuffixGoesBeforeTheLastDotUnlessThereIsNothingToInsert() {
		// The suffix goes before the last dot with an underscore, so the dot inside a.b stays.
		// With no dot at all, the suffix is appended.
		assertEquals("http://h/a.b_640_960.jpg", FileNameUtils.insertSuffix("http://h/a.b.jpg", "640_960"));
		assertEquals("a.jpg", FileNameUtils.insertSuffix("a.jpg", " "));
		assertEquals("", FileNameUtils.insertSuffix(null, "s"));
		assertEquals("a_s", FileNameUtils.insertSuffix("a", "s"));
	}

	@Test
	public void errorMessagesFallBackToTheCode() {
		assertEquals("获取的报道不存在", ErrorMessages.getErrorMessage(1009));
		// An unknown code gives a fallback text that ends in the code.
		assertEquals("未知错误:9999", ErrorMessages.getErrorMessage(9999));
	}
}
