/*
 * Holds a hot brand's id, name, img_url, pic and text_color from the constructor; getters cover
 * id, name and img_url only.
 */
package com.obterio.androids.bean;

/**
 * 热门品牌：编号、名称、图片地址、图片和文字颜色
 */
public class HotBrand {

	private String id;
	private String name;
	private String img_url;
	private int pic;
	private int text_color;

	public HotBrand(String id, String name, String img_url, int pic, int text_color) {
		this.id = id;
		this.name = name;
		this.img_url = img_url;
		this.pic = pic;
		this.text_color = text_color;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}
}
