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
}
