/*
 * Holds one row of the user table. GenericDao fills it by matching result column labels to these
 * field names, so the fields must stay named id, name and age.
 */
package bw.song.entity;

/**
 * 示例应用的用户实体，对应user表
 */
public class User {
	private Integer id;
	private String name;
	private Integer age;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}
}
