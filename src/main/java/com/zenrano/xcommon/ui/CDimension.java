package com.zenrano.xcommon.ui;

import java.awt.Dimension;

/**
 * A size given in the client's display units: the width and height are multiplied by the scale of the screen
 * (AppContext.scale), so that windows keep their proportions on a larger or smaller screen.
 */
public class CDimension extends Dimension {

	private static final long serialVersionUID = 1L;

	public CDimension(float scale, int width, int height) {
		super(scaled(scale, width), scaled(scale, height));
	}

	/** a value past the largest int (Integer.MAX_VALUE for "no limit") stays the largest */
	private static int scaled(float scale, int value) {
		return (int) Math.min(Integer.MAX_VALUE, (long) (scale * (double) value));
	}
}
