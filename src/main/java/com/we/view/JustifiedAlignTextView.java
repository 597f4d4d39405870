/*
 * Draws text in a fixed paint, stretching lines that nearly fill the view so they reach its right
 * edge. setText splits the text into paragraphs and prepends the indent to each. onMeasure picks a
 * width and calls layoutParagraphs, which wraps every paragraph into the lines and measuredWidths
 * lists, and onDraw reads both lists index by index. setText has to come before measuring, and
 * measuring before drawing, since lines stays empty until onMeasure has run.
 */
package com.we.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class JustifiedAlignTextView extends View{
	
	private static final String TAG = "JustifiedAlignTextView";
	
	private Paint paint;
	
	private float contentWidth;
	
	/**
	 * One Float per entry of lines at the same index, holding the pixel width of that line's text;
	 * both lists are cleared and filled together.
	 */
	private List measuredWidths;
	
	private String[] paragraphs;
	
	private float lineSpacing;
	
	private int drawnCount;
	
	/**
	 * Prepended by setText as the paragraphs are split, so changing it affects only the text set
	 * after the change.
	 */
	private String indent = "      ";
	
	private float fontSpacing;
		
	private List lines;
	
	private String text;
	

	public JustifiedAlignTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public JustifiedAlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public JustifiedAlignTextView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		paint = new Paint();
		// With this size and the default lineSpacing below, each line takes 30 + 10 = 40 pixels of
		// height.
		paint.setTextSize(30);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);	
		
		lineSpacing = 10.0F;
		
		lines = new ArrayList();
		measuredWidths = new ArrayList();
	}
	
	
	/**
	 * @brief 布局文本
	 * @param contentWidth
	 */
	private void layoutParagraphs(int contentWidth){
		// Both lists are cleared together so that index i in lines still matches index i in
		// measuredWidths.
		this.contentWidth = 0;
		lines.clear();
		measuredWidths.clear();
		
		for (String paragraph : paragraphs) {
			wrapParagraph(contentWidth, paragraph , 0);
		}
		
	}//layoutParagraphs()
	
	/*
	 * 按给定宽度把段落从 position 开始拆分为多行；
	 * 超宽处若是标点或空白，则再向前退一个字符断行。
	 */
	private void wrapParagraph(int constraintWidth, String paragraph, int position){
		
		// A null or empty paragraph yields one blank line of width 0, so it still takes a row of
		// height.
		if (paragraph == null || paragraph.length() <= 0) {
				
			lines.add(new JustifiedLine(this, true, ""));
			measuredWidths.add(Float.valueOf(0));
			
			return;
		}
		
		if (position < paragraph.length()) {
			
			int end = position;
						
			float measuredWidth = 0;
		
			// Grows end one character at a time; measureText(paragraph, position, end + 1)
			// measures the characters from position through end. For example, with a width of 100
			// and characters 30 wide, the widths go 30, 60, 90 and then 120, so the loop breaks at
			// end = 3 and the line keeps three characters measuring 90.
			while (end < paragraph.length()) {
								
				Log.d(TAG , "paragraphArray->>>>>>>>>>" + "end：" + end + "    " + "length：" + paragraph.length());
				
				float textWidth = paint.measureText(paragraph, position, end + 1);
				
				// The range [position, end] has just become too wide, so [position, end) is the
				// longest part that still fits.
				if ( textWidth > constraintWidth) {
					
					char ch = paragraph.charAt(end);
					
					// If the character that does not fit is punctuation or whitespace, the break
					// moves back one more character, and the line's width is that of what it keeps.
					// A line of one character keeps it.
					if (end - position > 1 && (ch=='　'||ch=='。'||ch=='“'||ch=='”'||ch=='‘'||ch=='’'
							||ch=='：'||ch==' '||ch=='\t'||ch=='.'||ch=='\''||ch=='\"'||ch==':'||ch=='`')) {
						end--;
						measuredWidth = paint.measureText(paragraph, position, end);
					}
					
					break;
				}
				
				measuredWidth = textWidth;
				
				end++;
				
			}
			
			measuredWidths.add(Float.valueOf(measuredWidth));
			
			String wrappedLine = paragraph.substring(position, end);
			
			JustifiedLine justifiedLine = new JustifiedLine(
					this, false, wrappedLine);
			
			
			// Only the first line of each paragraph, the one starting at offset 0, is marked
			// selected.
			if (position == 0) {
				justifiedLine.selected = true;
			}
			
			lines.add(justifiedLine);
			
			// Recurses once per wrapped line, continuing from where this line stopped.
			if (end < paragraph.length()) {
				wrapParagraph(constraintWidth, paragraph, end);
			}

		}
		
	}//wrapParagraph()
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		drawnCount = 0;
		
		if ( lines == null || lines.size() <= 0 )return;
		
		int viewWidth = getWidth();
		
		Log.d(TAG, "paragraphArray->>" + "onDraw" + " " + "width:" + viewWidth);
		
		// Baseline of the first line; each later line moves down from here.
		float y = 25;
		
		// The width of one CJK character is the threshold that decides whether a line gets
		// stretched.
		float singleCharWidth = paint.measureText("中");
		
	
		for (int i = 0 ; i < lines.size() ; i++) {
			
			JustifiedLine line = (JustifiedLine) lines.get(i);
			
			if (line.text != null && line.text.length() > 0) {
			
				char[] textArray = line.text.toCharArray();
				
				float measuredTextWidth = (Float) measuredWidths.get(i);
				
				float charSpace = viewWidth - measuredTextWidth;
						
				// Only a leftover gap that is positive and narrower than one character is spread
				// between the characters; other lines, such as a short last line, are drawn
				// unchanged from x = 0. For example, a view 300 wide and an 11-character line
				// measuring 290 give 10 / 10 = 1.0 extra pixel per gap.
				if ( charSpace > 0 && charSpace < singleCharWidth) {
					
					float newCharSpace = charSpace / (textArray.length - 1);
					
					Log.d(TAG, "paragraphArray->>" + "onDraw修正文本" + "  " + "measuredTextWidth=" + measuredTextWidth + "     " + "newCharSpace=" + newCharSpace);
					
					float x = 0;
					
					for (int j = 0 ; j < textArray.length ; j++) {
						
						canvas.drawText(textArray, j , 1 , x, y, paint);
					
						// Advances by this character's own width plus the extra gap, so the last
						// character ends at the view width.
						x += (newCharSpace + paint.measureText(textArray, j , 1));
						
					}
					
					Log.d(TAG, "paragraphArray->>" + "onDraw修正文本：" + line.text);
				}else{
					canvas.drawText(line.text, 0, y, paint);
					
					Log.d(TAG, "paragraphArray->>" + "onDraw不需要修正文本：" + line.text);
				}
			}
			
			drawnCount++;
			
			// Moves the baseline down by the text size plus the line spacing.
			y += (paint.getTextSize() + lineSpacing);
			
			
			// Drawing stops at the first line whose next baseline lies below the view's height.
			if ( y > this.getHeight() ) {
				
				this.setMeasuredDimension(getWidth(), (int)y);
				
				break;
			}
			
		}
		
	}//onDraw()
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int finalWidthValue = 0;
		int finalHeightValue = 0;
		
		//自適應寬度
		if (widthMode == MeasureSpec.EXACTLY) {
			finalWidthValue = widthSize;
			
			layoutParagraphs(finalWidthValue);
		}//自顯示寬度
		else if (paragraphs != null && paragraphs.length > 0){
			int maxWidth = 0;
			
			for (String paragraph : paragraphs) {
				float measuredWidth = paint.measureText(paragraph);
				if (measuredWidth > maxWidth) {
					maxWidth = (int)measuredWidth;
					
					// Only an AT_MOST spec bounds the width; an UNSPECIFIED size is no limit.
					if (widthMode == MeasureSpec.AT_MOST && maxWidth > widthSize) {
						maxWidth = widthSize;
						break;
					}
				}				
			}//for
			
			layoutParagraphs(maxWidth);
			finalWidthValue = maxWidth;
		}else{
			// With no paragraphs, the lists are emptied and the size becomes zero.
			lines.clear();
			measuredWidths.clear();
			
			finalWidthValue = 0;
		}
		
		//自適應高度
		if(heightMode == MeasureSpec.EXACTLY){
			finalHeightValue = heightSize;
		}//自顯示高度
		else if (paragraphs != null && paragraphs.length > 0) {
			// For example, 5 lines at the default sizes give (30 + 10) × 5 = 200.
			finalHeightValue = (int)((paint.getTextSize() + lineSpacing) * lines.size());
		}else {
			lines.clear();
			measuredWidths.clear();
			
			finalHeightValue = 0;
		}
		
		Log.d(TAG, "setMeasuredDimension->>" + "dimension width:" + finalWidthValue + "  height:" + finalHeightValue);
		
		this.setMeasuredDimension(finalWidthValue, finalHeightValue);
		
	}//onMeasure()
	
	
	/**
	 * 设置字间距
	 * @param spacing
	 */
	public void setFontSpacing(float spacing) {
		this.fontSpacing = spacing;
		
		// Requests a redraw and a new layout, so onMeasure wraps the lines again with the new
		// value.
		invalidate();
		requestLayout();
	}

	/**
	 * 设置缩进字符
	 * @param indent
	 */
	public void setIndentSpace(String indent) {
		this.indent = indent;
		
		invalidate();
		requestLayout();
	}

	/**
	 * 设置行间距
	 * @param spacing
	 */
	public void setLineSpace(float spacing) {
		this.lineSpacing = spacing;
		
		invalidate();
		requestLayout();
	}

	

	/**
	 * 设置要显示的文本
	 * @param text
	 */
	public void setText(String text) {
		this.text  = text;
		
		// Splits only on the two-character "\r\n" sequence, so a lone "\n" stays inside its
		// paragraph.
		this.paragraphs = TextUtils.split(text, "\r\n");
		
		if (this.paragraphs != null && this.paragraphs.length > 0) {
			
			for (int i = 0 ; i < paragraphs.length ; i++){
				// Blank paragraphs also receive the indent, so they are wrapped as indent-only
				// lines rather than empty ones.
				paragraphs[i] = indent + paragraphs[i];
			}
		}
		
		
		Log.d(TAG, "paragraphArray->>");
		
		for (String paragraph : paragraphs) {
			Log.d(TAG, "paragraphArray->>" + paragraph );
		}
		
		invalidate();
		requestLayout();
		
	}

	
	/**
	 * 设置每一行文本的颜色
	 * @param color
	 */
	public void setTextColor(int color) {
		paint.setColor(color);
		
		invalidate();
		requestLayout();
		
	}

	

	/**
	 * 设置每一行文本的字号
	 * @param size
	 */
	public void setTextSize(float size) {
		// The text size changes the measured widths, so the lines wrap differently on the next
		// layout.
		paint.setTextSize(size);
		
		invalidate();
		requestLayout();
		
	}

	/**
	 * 设置每一行文本要显示的字体
	 */
	public void setTypeface(Typeface type) {
		paint.setTypeface(type);
		
		invalidate();
		requestLayout();
		
	}

}//JustifiedAlignTextView
