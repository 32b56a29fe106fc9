package org.sg.orm;

/** A test bean with a key and a name; the beans mapped by id and name in orm.xml extend it. */
public class Named {
	/**
	 * Copy, Nokey and Note add nothing to this; Person adds its own columns.
	 */
	private String id;
	private String name;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
