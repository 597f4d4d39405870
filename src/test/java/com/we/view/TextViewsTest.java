/*
 * Checks how CoreTextView and JustifiedAlignTextView break, indent and place CJK text, with native
 * graphics so text is measured at real widths. TextCanvas groups drawText calls by baseline and
 * records each piece's start x and the rightmost edge drawn. Tests can then compare both the text
 * on each line and how it was split into draw calls. Widths are built from measured character
 * widths so exactly n characters fit.
 */
package com.we.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewsTest {

	/** Collects the text a view draws, one line per baseline, with the pieces it was drawn in. */
	static class TextCanvas extends Canvas {
		final Map<Float, StringBuilder> lines = new LinkedHashMap<Float, StringBuilder>();
		final Map<Float, List<Float>> starts = new LinkedHashMap<Float, List<Float>>();
		float right;
		int measuredHeight;

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			record(text, x, y, paint);
		}

		@Override
		public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
			record(new String(text, index, count), x, y, paint);
		}

		void record(String text, float x, float y, Paint paint) {
			// Lines are keyed by baseline y in drawing order, so calls on the same y join one
			// line, and right tracks the furthest x plus measured width.
			if (!lines.containsKey(y)) {
				lines.put(y, new StringBuilder());
				starts.put(y, new ArrayList<Float>());
			}
			lines.get(y).append(text);
			starts.get(y).add(x);
			right = Math.max(right, x + paint.measureText(text));
		}

		List<String> texts() {
			List<String> texts = new ArrayList<String>();
			for (StringBuilder line : lines.values()) {
				texts.add(line.toString());
			}
			return texts;
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static TextCanvas layOut(View view, int width) {
		// Measures at an exact width and unbounded height, lays out at the measured height, and
		// draws into a fresh TextCanvas.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, view.getMeasuredHeight());
		TextCanvas canvas = new TextCanvas();
		canvas.measuredHeight = view.getMeasuredHeight();
		view.draw(canvas);
		return canvas;
	}

	static CoreTextView coreText(String text) {
		CoreTextView view = new CoreTextView(context());
		view.setText(text);
		return view;
	}

	/**
	 * Six spaces, expected in front of each paragraph's first line.
	 */
	static final String INDENT = "      ";

	/** Width for the indent, n characters and half of one more, at CoreTextView's 17 px. */
	static int widthFor(int n) {
		Paint paint = new Paint();
		paint.setTextSize(17);
		// The extra half character lets n characters fit but not n + 1.
		return (int) (paint.measureText(INDENT) + (n + 0.5f) * paint.measureText("中"));
	}

	@Test
	public void coreTextSplitsParagraphsIndentsThemAndBreaksLinesToTheWidth() {
		// \r\n separates paragraphs. At a width for four characters, the first paragraph wraps
		// after four and each paragraph's first line is indented; three lines of 17 + 13 pixels
		// set the height.
		CoreTextView view = coreText("一二三四五六七八\r\n九十");
		TextCanvas canvas = layOut(view, widthFor(4));
		assertEquals(Arrays.asList(INDENT + "一二三四", "五六七八", INDENT + "九十"), canvas.texts());
		assertEquals(3 * (17 + 13), view.getMeasuredHeight());
	}

	@Test
	public void coreTextKeepsPunctuationOffTheWrongEndOfALine() {
		// A comma may not start a line and an opening parenthesis may not end one, so in both
		// cases a character moves down with it.
		assertEquals(Arrays.asList(INDENT + "一二", "三，四"), layOut(coreText("一二三，四"), widthFor(3)).texts());
		assertEquals(Arrays.asList(INDENT + "一二", "（三四"), layOut(coreText("一二（三四"), widthFor(3)).texts());
	}

	@Test
	public void coreTextGivesALineOfOneCharacterWhereNoMoreFits() {
		Paint paint = new Paint();
		paint.setTextSize(17);
		// At one and a half characters wide only one character fits, so the comma gets its own
		// line rather than none.
		List<String> texts = layOut(coreText("一，二"), (int) (1.5f * paint.measureText("中"))).texts();
		assertEquals(Arrays.asList("一", "，", "二"), texts.subList(texts.size() - 3, texts.size()));
	}

	static View child(int width, int height) {
		View child = new View(context());
		child.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return child;
	}

	static int[] rules(CoreTextView view) {
		// Reads the RelativeLayout rules of child 0, the attached child view.
		return ((RelativeLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).getRules();
	}

	@Test
	public void coreTextPlacesItsChildPerAnchorAndGrowsWithIt() {
		CoreTextView top = coreText("一二");
		top.setChildViewLayout(Anchor.Top);
		top.setChildView(child(10, 40));
		layOut(top, 100);
		assertTrue(rules(top)[RelativeLayout.ALIGN_PARENT_TOP] != 0 && rules(top)[RelativeLayout.CENTER_HORIZONTAL] != 0);
		// Top anchor: centred at the top, with a height of the 40-pixel child plus one 30-pixel
		// line.
		assertEquals(40 + 30, top.getMeasuredHeight());

		CoreTextView bottom = coreText("一二");
		// With no setChildViewLayout call the child is expected at the bottom.
		bottom.setChildView(child(10, 40));
		layOut(bottom, 100);
		assertTrue(rules(bottom)[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
		assertEquals(40 + 30, bottom.getMeasuredHeight());

		String text = "一二三四五六七八九十一二三四五六七八九十";
		int childWidth = widthFor(0) * 2;
		CoreTextView left = coreText(text);
		left.setChildViewLayout(Anchor.TopLeft);
		left.setChildView(child(childWidth, 40));
		// Beside a top-left child, lines start at x = childWidth; once below its 40 pixels they
		// start at 0, and the height is 30 per line.
		TextCanvas canvas = layOut(left, childWidth + widthFor(4));
		assertTrue(rules(left)[RelativeLayout.ALIGN_PARENT_TOP] != 0 && rules(left)[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
		List<List<Float>> starts = new ArrayList<List<Float>>(canvas.starts.values());
		assertEquals(INDENT + "一二三四", canvas.texts().get(0));
		assertEquals(childWidth, starts.get(0).get(0), 0);
		assertEquals(0f, starts.get(starts.size() - 1).get(0), 0);
		assertEquals(starts.size() * 30, left.getMeasuredHeight());

		CoreTextView right = coreText(text);
		right.setChildViewLayout(Anchor.TopRight);
		right.setChildView(child(childWidth, 40));
		canvas = layOut(right, childWidth + widthFor(4));
		assertTrue(rules(right)[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
		assertEquals(INDENT + "一二三四", canvas.texts().get(0));
		// With the child on the right, lines start at 0; past the child they use the full width,
		// so the second-to-last line holds more than four characters.
		assertEquals(0f, canvas.starts.values().iterator().next().get(0), 0);
		assertTrue(canvas.texts().get(canvas.texts().size() - 2).length() > 4);
	}

	@Test
	public void justifiedTextWrapsToTheWidthKeepsPunctuationOffALinesStartAndStretchesNearlyFullLines() {
		Paint paint = new Paint();
		paint.setTextSize(30);
		float cjk = paint.measureText("中");
		// Room for the indent, four characters and a third: line one takes four after the indent,
		// line two five and line three one, each 30 + 10 pixels high.
		int width = (int) (paint.measureText(INDENT) + 4 * cjk + cjk / 3);
		JustifiedAlignTextView view = new JustifiedAlignTextView(context());
		view.setText("一二三四五六七八九十");
		TextCanvas canvas = layOut(view, width);
		assertEquals(Arrays.asList(INDENT + "一二三四", "五六七八九", "十"), canvas.texts());
		assertEquals(3 * (30 + 10), canvas.measuredHeight);
		assertTrue(canvas.right <= width + 0.01f);
		List<List<Float>> starts = new ArrayList<List<Float>>(canvas.starts.values());
		// the first two lines fall short by less than one character: drawn character by character to the edge
		assertEquals(5, starts.get(1).size());
		// The last of the five pieces ends exactly at the right edge.
		assertEquals(width - cjk, starts.get(1).get(4), 0.01f);
		// The short last line is drawn in one piece.
		assertEquals(1, starts.get(2).size());

		// a full stop that does not fit moves the break back one character and is drawn as it is
		view.setText("一二三四五六七八九。十");
		canvas = layOut(view, width);
		assertEquals(Arrays.asList(INDENT + "一二三四", "五六七八", "九。十"), canvas.texts());
		// The line that was shortened is drawn in one piece, not stretched.
		assertEquals(1, new ArrayList<List<Float>>(canvas.starts.values()).get(1).size());
	}

	@Test
	public void justifiedTextTakesAnUnspecifiedWidthBlankParagraphsAndOneCharacterLines() {
		Paint paint = new Paint();
		paint.setTextSize(30);
		float cjk = paint.measureText("中");
		JustifiedAlignTextView view = new JustifiedAlignTextView(context());
		view.setText("一二三四五\r\n六七");
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		// as wide as the widest paragraph, each on one line
		assertEquals((int) paint.measureText(INDENT + "一二三四五"), view.getMeasuredWidth());
		assertEquals(2 * (30 + 10), view.getMeasuredHeight());

		view = new JustifiedAlignTextView(context());
		// With no indent, the empty paragraph still takes a line: the third drawn line sits at 25
		// + 3*40, one line further down than if the blank were skipped.
		view.setIndentSpace("");
		view.setText("一二三四五\r\n\r\n六七");
		TextCanvas canvas = layOut(view, (int) (4 * cjk + cjk / 3));
		assertEquals(Arrays.asList("一二三四", "五", "六七"), canvas.texts());
		assertEquals(25 + 3 * (30 + 10), new ArrayList<Float>(canvas.lines.keySet()).get(2), 0);

		// one character wide: a full stop that does not fit still leaves the character its line
		view.setText("一。二");
		assertEquals(Arrays.asList("一", "。", "二"), layOut(view, (int) (cjk * 1.3f)).texts());
	}
}
