package com.et.schcomm.model;

/**
 * A school or class photo album: id, description and the URL of its first picture.
 */
public class SchoolPic {
	private int albumId;
	private String albumDesc;
	private String firstPic;

	public int getAlbumId() {
		return albumId;
	}

	public String getAlbumDesc() {
		return albumDesc;
	}

	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = albumDesc;
	}

	public String getFirstPic() {
		return firstPic;
	}
}
