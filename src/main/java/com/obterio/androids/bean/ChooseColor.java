/*
 * Holds one option with two ids, a name and the pic and text_color ints, all fixed by the
 * constructor and exposed only through getters.
 */
package com.obterio.androids.bean;

/**
 * 选项：两个编号、名称、图片和文字颜色
 */
public class ChooseColor {

	private String id1;
	private String id2;
	private String name;
	private int pic;
	private int text_color;

	public ChooseColor(String id1, String id2, String name, int pic, int text_color) {
		this.id1 = id1;
		this.id2 = id2;
		this.name = name;
		this.pic = pic;
		this.text_color = text_color;
	}

	public String getId1() {
		return id1;
	}

	public String getId2() {
		return id2;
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
