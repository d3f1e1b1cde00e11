/*
 * Writes a blank 300 by 200 PNG to a temporary file, resizes it with ImageUtil into a JPEG beside
 * it, and reads the result back. The output must be exactly 100 by 140, so the requested size is
 * used as given rather than keeping the source's proportions.
 */
package com.tellaza.common.utils;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageUtilTest {

	@Test
	public void resizeWritesScaledImage() throws Exception {
		File from = File.createTempFile("from", ".png");
		File to = new File(from.getPath().replace(".png", "-to.jpg"));
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", from);

		ImageUtil.resize(from.getPath(), to.getPath(), 100, 140);

		BufferedImage scaled = ImageIO.read(to);
		assertEquals(100, scaled.getWidth());
		assertEquals(140, scaled.getHeight());
	}
}
