/*
 * Holds four strings describing the local user and machine (name, company, email and computer
 * name), each with a getter and a setter. Nothing is validated, and every field starts as null.
 */
package com.dalmedex.icecloud.filesystems.beans;

/**
 * The user of this computer, as the lock service records a lock holder.
 */
public class CloudUser {

	private String name;
	private String company;
	private String email;
	private String computerName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getComputerName() {
		return computerName;
	}

	public void setComputerName(String computerName) {
		this.computerName = computerName;
	}

}
