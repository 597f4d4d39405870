package com.we;

/**
 * Attribute sets that the library's views read with obtainStyledAttributes.
 */
public final class ViewStyles {
	/**
	 * Index 0 is the fill colour, 1 the stroke colour and 2 the radius; the ids ascend in that
	 * order, as obtainStyledAttributes needs.
	 */
	public static final int[] CircleFlowIndicator = { R.attr.fillColor, R.attr.strokeColor, R.attr.radius };
}
