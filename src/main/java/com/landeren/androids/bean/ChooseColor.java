/*
 * Immutable option holder: the id, name, pic and text_color values are set once by the constructor
 * and read back through getters, with no setters.
 */
package com.landeren.androids.bean;

/**
 * 选项：编号、名称、图片和文字颜色
 */
public class ChooseColor {

	private String id;
	private String name;
	private int pic;
	private int text_color;

	public ChooseColor(String id, String name, int pic, int text_color) {
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.text_color = text_color;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPic() {
		return pic;
	}

	public int getText_color() {
		return text_color;
	}
}
