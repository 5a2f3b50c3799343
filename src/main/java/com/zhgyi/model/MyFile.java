/*
 * Holds one movie row: name, size and time as display text, the path, the thumbnail bytes and a
 * thumbnail flag. The six-argument constructor is for new rows and leaves _id at 0; the
 * seven-argument one rebuilds a stored row with its id.
 */
package com.zhgyi.model;

public class MyFile {

	private int _id;
	private String fileName;
	private String fileSize;
	private String fileTime;
	private String filePath;
	private byte[] fileImage;
	private int isHaveThumbnail;

	public MyFile(String fileName, String fileSize, String fileTime,
			String filePath, byte[] fileImage, int isHaveThumbnail) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileTime = fileTime;
		this.filePath = filePath;
		this.fileImage = fileImage;
		this.isHaveThumbnail = isHaveThumbnail;
	}

	public MyFile(int _id, String fileName, String fileSize, String fileTime,
			String filePath, byte[] fileImage, int isHaveThumbnail) {
		this(fileName, fileSize, fileTime, filePath, fileImage, isHaveThumbnail);
		this._id = _id;
	}

	public int get_id() {
		return _id;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFileTime() {
		return fileTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public byte[] getFileImage() {
		return fileImage;
	}

	public int getIsHaveThumbnail() {
		return isHaveThumbnail;
	}
}
