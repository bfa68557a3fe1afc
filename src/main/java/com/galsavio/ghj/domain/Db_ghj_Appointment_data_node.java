/*
 * Holds one appointment item: its id, display name and a list of key-value maps for its
 * prerequisite conditions. All three are fixed at construction and returned as given, with the
 * list shared rather than copied.
 */
package com.galsavio.ghj.domain;

import java.util.HashMap;
import java.util.List;

/**
 * 预约事项：id、名称和前提条件（childList）
 */
public class Db_ghj_Appointment_data_node {
	private String id;
	private String name;
	private List<HashMap<String, String>> childList;

	public Db_ghj_Appointment_data_node(String id, String name, List<HashMap<String, String>> childList) {
		this.id = id;
		this.name = name;
		this.childList = childList;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<HashMap<String, String>> getChildList() {
		return childList;
	}
}
