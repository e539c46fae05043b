/*
 * Holder filled only by its constructor; of its four values, only pic can be read back.
 */
package com.EvlaRex.entity;

public class BannerInfo {

	private int id;
	private int type;
	private String link;
	private String pic;

	public BannerInfo(int id, int type, String link, String pic) {
		super();
		this.id = id;
		this.type = type;
		this.link = link;
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

}
