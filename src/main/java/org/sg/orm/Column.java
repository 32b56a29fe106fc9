package org.sg.orm;

/**
 * One column of a Table: its name, its type (0 to 3) and its length.
 */
public class Column {
	private String name;
	private int type;
	private int len;

	/**
	 * Values are kept as given; nothing here checks the type range or the length.
	 */
	public Column(String name, int type, int len) {
		this.name = name;
		this.type = type;
		this.len = len;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getLen() {
		return len;
	}
}
