/*
 * Stand-in for the JMagick API (magick.*), which can't be had here: a small working replacement
 * on javax.imageio and java.awt, holding only the members that this project calls.
 */
package magick;

public class ImageInfo {

	final String fileName;

	public ImageInfo(String fileName) {
		this.fileName = fileName;
	}
}
