package com.zenrano.xcommon.image;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * Images shipped with the program.
 */
public class CImageUtils {

	/**
	 * @return the image of that name in the program's icons (resources/icons/ on the classpath), null if
	 * it can't be read
	 */
	public static BufferedImage getBufferedImage(String name) {
		try {
			return ImageIO.read(CImageUtils.class.getClassLoader().getResource("resources/icons/" + name));
		} catch (Exception e) {
			System.err.println("cannot read image " + name + ": " + e);
			return null;
		}
	}

	/**
	 * @return the icon drawn at the scale (1: the icon itself), smoothly
	 */
	public static javax.swing.ImageIcon rescaleImageIcon(javax.swing.ImageIcon icon, float scale) {
		if (scale == 1) {
			return icon;
		}
		int width = Math.max(1, Math.round(icon.getIconWidth() * scale));
		int height = Math.max(1, Math.round(icon.getIconHeight() * scale));
		return new javax.swing.ImageIcon(icon.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH));
	}
}
