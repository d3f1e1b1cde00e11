/*
 * Stand-in for the JMagick API (magick.*), which can't be had here: a small working replacement
 * on javax.imageio and java.awt, holding only the members that this project calls.
 */
package magick;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class MagickImage {

	private BufferedImage image;

	private String fileName;

	private MagickImage(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Reads the image that the info names.
	 */
	public MagickImage(ImageInfo info) throws MagickException {
		try {
			image = ImageIO.read(new File(info.fileName));
		} catch (IOException e) {
			throw new MagickException(e.toString());
		}
		if (image == null) {
			throw new MagickException("Unable to read image: " + info.fileName);
		}
		fileName = info.fileName;
	}

	public MagickImage scaleImage(int width, int height) throws MagickException {
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return new MagickImage(scaled);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Writes the image to its own file name, in the format that the name's extension gives.
	 */
	public boolean writeImage(ImageInfo info) throws MagickException {
		String format = fileName.substring(fileName.lastIndexOf('.') + 1);
		try {
			return ImageIO.write(image, format, new File(fileName));
		} catch (IOException e) {
			throw new MagickException(e.toString());
		}
	}
}
