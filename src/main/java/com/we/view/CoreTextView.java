/*
 * Lays out plain text around an optional child view inside a RelativeLayout. setText splits the
 * text into paragraphs and prefixes each with the current indent. onMeasure breaks every paragraph
 * into TextLine records with an x and a baseline y, using Paint.breakText plus sliceLine's
 * punctuation rules, and sets its own height from the line count and the child's size. onDraw then
 * paints those records. The anchor decides whether the text runs below or above the child, or
 * wraps beside it at the top left or top right.
 */
package com.we.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreTextView extends RelativeLayout {

	/**
	 * One laid-out line: x is its left edge, y its baseline and width its measured width, all in
	 * pixels.
	 */
	class TextLine {
		String text;
		float x,y,width;
		
		public TextLine(String text, float width, float x, float y) {
			this.text = text;
			this.width = width;
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Extra pixels between lines; each line advances by the text size plus this value.
	 */
	private float lineSpacing;
	/**
	 * Applied only inside setText, so a later change affects only text set afterwards.
	 */
	private String indent;
	private Paint textPaint;
	private String text;
	private Anchor alignment;
	private String[] paragraphs;
	private List lines;
	private View childView;
	/**
	 * Closing punctuation that should not begin a line.
	 */
	private Pattern headPunctuation;
	/**
	 * Opening brackets and quotes that should not end a line.
	 */
	private Pattern tailPunctuation;
	/**
	 * commaWidth and cjkWidth bound the leftover width for which onDraw spreads out a line's
	 * characters.
	 */
	private float commaWidth;
	private float cjkWidth;
	
	public CoreTextView(Context context) {
		super(context);
		indent = "      ";
		headPunctuation = Pattern.compile("^[`~!@#$^&*)=|}':;',\\].>/?~！@#￥……&*）——|｝】》‘；：”'。，、？]");
		tailPunctuation = Pattern.compile("[({'\"\\[<（{【《“]$");
		initPaint();
	}

	public CoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indent = "      ";
		headPunctuation = Pattern.compile("^[`~!@#$^&*)=|}':;',\\].>/?~！@#￥……&*）——|｝】》‘；：”'。，、？]");
		tailPunctuation = Pattern.compile("[({'\"\\[<（{【《“]$");
		initPaint();
	}

	public CoreTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		indent = "      ";
		headPunctuation = Pattern.compile("^[`~!@#$^&*)=|}':;',\\].>/?~！@#￥……&*）——|｝】》‘；：”'。，、？]");
		tailPunctuation = Pattern.compile("[({'\"\\[<（{【《“]$");
		initPaint();
	}

	/**
	 * Adjusts a break found by breakText so punctuation isn't stranded. The returned line may be
	 * one character shorter than end - start, and callers restart at start plus its length.
	 */
	private String sliceLine(String paragraph, int start, int end) {
		String line;
		// The last piece of a paragraph, and a piece of one character, is never shortened.
		if(end >= paragraph.length() || end - start == 1) {
			line = paragraph.substring(start, end);
		} else {
			char[] ch = { paragraph.charAt(end-1) };
			String subStr = new String(ch);
			Matcher m = tailPunctuation.matcher(subStr);
			// An opening mark as the last character moves to the next line: "ab(cd" broken at end
			// 3 gives "ab".
			if (m.find()) {
				line = paragraph.substring(start, end - 1);
			} else {
				ch = new char[] { paragraph.charAt(end) };
				subStr = new String(ch);
				m = headPunctuation.matcher(subStr);
				// A closing mark at the next position pulls the preceding character down with it:
				// "abc。d" broken at end 3 gives "ab", so the next line begins "c。".
				if (m.find()) {
					line = paragraph.substring(start, end - 1);
				} else {
					line = paragraph.substring(start, end);
				}
			}
		}
		return line;
	}
	
	private void initPaint() {
		textPaint = new Paint();
		Context ctx = getContext();
		// Falls back to system resources when there is no context.
		Resources res = ctx == null ? Resources.getSystem() : ctx.getResources();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, res.getDisplayMetrics()));
		textPaint.setColor(Color.rgb(51, 51, 51));
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT);
		// In raw pixels, while the text size is 17 scaled pixels.
		lineSpacing = 13;
		lines = new ArrayList();
		alignment = Anchor.Bottom;
		// A ViewGroup skips onDraw by default; this turns it back on so the text gets painted.
		setWillNotDraw(false);
		setWillNotCacheDrawing(false);
		commaWidth = textPaint.measureText(",");
		cjkWidth = textPaint.measureText("中文");
	}
	
    /**
     * Replaces the child's layout params with fresh RelativeLayout params, keeping its width and
     * height if it had any. Without them it uses full width for Top and Bottom, or wrap content
     * for the corners. It then adds the parent-alignment rules for the current anchor, and
     * requires childView to be non-null.
     */
    private void layoutChildView() {
    	ViewGroup.LayoutParams lp0 = childView.getLayoutParams();
        LayoutParams lp = null;
        if (alignment == Anchor.Top) {
        	if(lp0 == null)
        		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	else
        		lp = new LayoutParams(lp0.width, lp0.height);
        	lp.alignWithParent = true;
        	lp.addRule(ALIGN_PARENT_TOP);
        	lp.addRule(CENTER_HORIZONTAL);
        } else if (alignment == Anchor.Bottom) {
        	if(lp0 == null)
        		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	else
        		lp = new LayoutParams(lp0.width, lp0.height);
        	lp.alignWithParent = true;
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
        } else if( alignment == Anchor.TopLeft) {
        	if(lp0 == null)
        		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	else
        		lp = new LayoutParams(lp0.width, lp0.height);
        	lp.alignWithParent = true;
        	lp.addRule(ALIGN_PARENT_TOP);
        	lp.addRule(ALIGN_PARENT_LEFT);
        } else if( alignment == Anchor.TopRight) {
        	if(lp0 == null)
        		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	else
        		lp = new LayoutParams(lp0.width, lp0.height);
        	lp.alignWithParent = true;
        	lp.addRule(ALIGN_PARENT_TOP);
        	lp.addRule(ALIGN_PARENT_RIGHT);
        }
        childView.setLayoutParams(lp);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lines != null && lines.size() > 0) {
			int canvasWidth = getWidth();
			for(Object o : lines) {
				TextLine line = (TextLine)o;
				if(line.text == null || line.text.length() <= 0)
					continue;
				char[] lch = line.text.toCharArray();
				// Leftover space to the right of the line.
				float pieceWidth = Math.abs(canvasWidth - line.width - line.x);
				float start = line.x;
				// Only lines short by more than a comma but less than two CJK characters are
				// justified. For example, with 30 pixels left over and eleven characters, 3 pixels
				// go after each character.
				if(pieceWidth > commaWidth && pieceWidth < cjkWidth) {
					float spacedWidth = pieceWidth / (lch.length-1);
					for(int i=0; i<lch.length; i++) {
						canvas.drawText(lch, i, 1, start, line.y, textPaint);
						start += textPaint.measureText(lch, i, 1) + spacedWidth;
					}
				} else {
					canvas.drawText(line.text, start, line.y, textPaint);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the child first so its measured size is available below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        lines.clear();
        int childViewWidth=0, childViewHeight=0;
        if(childView != null) {
        	childViewWidth = childView.getMeasuredWidth();
        	childViewHeight = childView.getMeasuredHeight();
        }
        if(paragraphs != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
        	if(alignment == Anchor.Top || alignment == Anchor.Bottom) {
        		// The first baseline sits |top| below the top edge so the tallest glyph fits; for
        		// Top it also sits below the child.
        		float leading = Math.abs(fm.top);
        		float y = leading;
        		if(alignment == Anchor.Top)
        			y += childViewHeight;
        		for(String paragraph : paragraphs) {
        			if(paragraph == null || paragraph.length() ==0) {
        				// An empty paragraph becomes an empty record, which onDraw skips.
        				lines.add(new TextLine("", 0, 0, y));
        			} else {
	        			int lineStart = 0;
	        			while (lineStart < paragraph.length()) {
		        			float[] wd = new float[1];
		        			// breakText measures forwards and returns how many characters fit in
		        			// the width; 0 means not even one fits, which ends this paragraph.
		        			int ch = textPaint.breakText(paragraph, lineStart, paragraph.length(), true, width, wd);
		        			if(ch > 0) {
		        				int end = lineStart + ch;
		        				float lineWidth = wd[0];
		        				String line = sliceLine(paragraph, lineStart, end);
		        				if(line.length() != ch) {
		        					end = line.length() + lineStart;
		        					lineWidth = textPaint.measureText(line);
		        				}
			        			lines.add(new TextLine(line, lineWidth, 0, y));
			        			y += (textPaint.getTextSize() + lineSpacing);
			        			lineStart = end;
		        			} else {
		        				break;
		        			}
	        			}
        			}
        		}
        		// Text and child stack vertically, so the height is their sum; for Bottom the
        		// child is aligned below the text.
        		height = childViewHeight + (int)((textPaint.getTextSize() + lineSpacing)*lines.size());
        	} else if(alignment == Anchor.TopLeft) {
        		// Text starts right of the child, in the narrowed width, until a line's top drops
        		// below the child.
        		int contentWidth = width - childViewWidth;
        		float leftX = childViewWidth;
        		float y = Math.abs(fm.top);
        		for(String paragraph : paragraphs) {
        			if(paragraph ==null || paragraph.length() ==0) {
        				lines.add(new TextLine("", 0, leftX, y));
        			} else {
	        			int lineStart = 0;
	        			while(lineStart < paragraph.length()) {
		        			float[] wd = new float[1];
		        			int ch = textPaint.breakText(paragraph, lineStart, paragraph.length(), true, contentWidth, wd);
		        			if(ch > 0) {
		        				int end = lineStart + ch;
		        				float lineWidth = wd[0];
		        				String line = sliceLine(paragraph, lineStart, end);
		        				if(line.length() != ch) {
		        					end = line.length() + lineStart;
		        					lineWidth = textPaint.measureText(line);
		        				}
		        				lines.add(new TextLine(line, lineWidth, leftX, y));
			        			y += textPaint.getTextSize() + lineSpacing;
			        			lineStart = end;
			        			// ascent is negative, so this compares the next line's top with
			        			// the child's bottom; once past it, lines use the full width from
			        			// x = 0.
			        			if(fm.ascent + y > childViewHeight) {
			        				leftX = 0;
			        				contentWidth = width;
			        			}
		        			} else {
		        				break;
		        			}
	        			}	        			
        			}
    			}
        		if(y > childViewHeight)
        			height = (int)((textPaint.getTextSize() + lineSpacing)*lines.size());
        		else
        			height = childViewHeight;
        	} else if(alignment == Anchor.TopRight) {
        		// Text stays at x = 0 with a narrowed width, leaving the child's column on the
        		// right until the text passes the child's bottom.
        		int contentWidth = width - childViewWidth;
        		float y = Math.abs(fm.top);
        		for(String paragraph : paragraphs) {
        			if(paragraph ==null || paragraph.length() ==0) {
        				lines.add(new TextLine("", 0, 0, y));
        			} else {
	        			int lineStart = 0;
	        			while(lineStart < paragraph.length()) {
		        			float[] wd = new float[1];
		        			int ch = textPaint.breakText(paragraph, lineStart, paragraph.length(), true, contentWidth, wd);
		        			if(ch > 0) {
		        				int end = lineStart + ch;
		        				float lineWidth = wd[0];
		        				String line = sliceLine(paragraph, lineStart, end);
		        				if(line.length() != ch) {
		        					end = line.length() + lineStart;
		        					lineWidth = textPaint.measureText(line);
		        				}
		        				lines.add(new TextLine(line, lineWidth, 0, y));
			        			y += textPaint.getTextSize() + lineSpacing;
			        			lineStart = end;
			        			if(fm.ascent + y > childViewHeight)
			        				contentWidth = width;
		        			} else {
		        				break;
		        			}
	        			}	        			
        			}
    			}
        		// If the text runs past the child, the height is the line count times the line
        		// step; otherwise the child alone sets it.
        		if(y > childViewHeight)
        			height = (int)((textPaint.getTextSize() + lineSpacing)*lines.size());
        		else
        			height = childViewHeight;
        	}
        }
        // Measures again with exact specs so the children are laid out against the final computed
        // size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * 图文混排，childView 的布局位置见 Anchor（top，bottom，topleft，topright）
	 * @see com.we.view.Anchor
	 * @param childView
	 */
	public void setChildView(View childView) {
		// Removes any previous child and gives the new one its layout params before adding it;
		// passing null just removes the old child.
		if(this.childView != null)
			this.removeView(this.childView);
		this.childView = childView;
		if(this.childView != null) {
			layoutChildView();
			this.addView(childView);
		}
		this.invalidate();
		this.requestLayout();
	}
    
    /**
     * The anchor is stored even with no child and takes effect at the next setChildView or
     * measure.
     */
    public void setChildViewLayout(Anchor alignment) {
    	this.alignment = alignment;
    	if(childView != null) {
    		layoutChildView();
    		this.invalidate();
    		this.requestLayout();
    	}
    }

	public void setIndentSpace(String indent) {
		this.indent = indent;
		this.invalidate();
		this.requestLayout();
	}
	
	public void setLineSpace(float space) {
		lineSpacing = space;
		this.invalidate();
		this.requestLayout();
	}
	
	public void setText(String str) {
		text = str;
		// Only "\r\n" separates paragraphs; a lone "\n" stays inside a paragraph's text.
		paragraphs = TextUtils.split(text, "\r\n");
		if(paragraphs != null && paragraphs.length > 0) {
			for(int i=0; i<paragraphs.length; i++)
				paragraphs[i] = indent + paragraphs[i];
		}
		this.invalidate();
		this.requestLayout();
	}
	
	
}
