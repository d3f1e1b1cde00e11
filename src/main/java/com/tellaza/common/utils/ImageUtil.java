/*
 * Resizes an image file into another file with JMagick; main runs the resize once on fixed sample
 * paths.
 */
package com.tellaza.common.utils;

import magick.ImageInfo;
import magick.MagickException;
import magick.MagickImage;

public class ImageUtil {

	/**
	 * 重新调整图片大小.
	 * @param picFrom 原图片
	 * @param picTo 新图片(调整过)
	 * @param width 调整后宽
	 * @param height 调整后高
	 */
	public static void resize(String picFrom,String picTo,int width,int height) throws MagickException {
		System.setProperty("jmagick.systemclassloader", "no");
		ImageInfo info = new ImageInfo(picFrom);
		MagickImage image = new MagickImage(new ImageInfo(picFrom));
		// Scales to exactly width by height, so the aspect ratio is kept only if the caller picks
		// matching sizes.
		MagickImage scaled = image.scaleImage(width, height);
		// The file name set here is what sends the result to picTo, even though writeImage is
		// given the source's ImageInfo.
		scaled.setFileName(picTo);
		scaled.writeImage(info);
	}

	public static void main(String[] args){
		String from = "c:/ze.jpg";
		String to = "c:/ze1.jpg";
		try{
			resize(from,to,100,140);
		}catch(MagickException e){ 
			e.printStackTrace();
		}
	}
}
