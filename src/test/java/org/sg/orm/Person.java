/*
 * Test bean mapped to t_person that adds age, score, a nullable birth time, a blob photo and a
 * department id to Named's id and name. The three-argument constructor fills id, name and age and
 * leaves the rest zero or null.
 */
package org.sg.orm;

import java.sql.Timestamp;

public class Person extends Named {
	private int age;
	private double score;
	private Timestamp born;
	private PBlob photo;
	private String deptId;

	public Person() {
	}

	public Person(String id, String name, int age) {
		setId(id);
		setName(name);
		this.age = age;
	}

	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public double getScore() { return score; }
	public void setScore(double score) { this.score = score; }
	public Timestamp getBorn() { return born; }
	public void setBorn(Timestamp born) { this.born = born; }
	public PBlob getPhoto() { return photo; }
	public void setPhoto(PBlob photo) { this.photo = photo; }
	public String getDeptId() { return deptId; }
	public void setDeptId(String deptId) { this.deptId = deptId; }
}
