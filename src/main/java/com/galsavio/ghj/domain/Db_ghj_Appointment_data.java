/*
 * Holds one bookable project as read from the server: its name and id, the company task id, the
 * contact person's name and phone, the host department, the company name, and a list of key-value
 * maps for its requestable items. Values are set once in the constructor and only read afterwards.
 * The nodelist reference is stored and returned as passed, so later changes to that list show
 * through the getter.
 */
package com.galsavio.ghj.domain;

import java.util.HashMap;
import java.util.List;

/**
 * 可预约的项目：项目、企业任务 id、申请内容（nodelist）和经办人
 */
public class Db_ghj_Appointment_data {
	private String projectname;
	private String projectid;
	private String id;
	private List<HashMap<String, String>> nodelist;
	private String adminName;
	private String adminPhone;
	private String hostdepartment;
	private String companyname;

	public Db_ghj_Appointment_data(String projectname, String projectid, String id,
			List<HashMap<String, String>> nodelist, String adminName, String adminPhone,
			String hostdepartment, String companyname) {
		this.projectname = projectname;
		this.projectid = projectid;
		this.id = id;
		this.nodelist = nodelist;
		this.adminName = adminName;
		this.adminPhone = adminPhone;
		this.hostdepartment = hostdepartment;
		this.companyname = companyname;
	}

	public String getProjectname() {
		return projectname;
	}

	public String getProjectid() {
		return projectid;
	}

	public String getId() {
		return id;
	}

	public List<HashMap<String, String>> getNodelist() {
		return nodelist;
	}

	public String getAdminName() {
		return adminName;
	}

	public String getAdminPhone() {
		return adminPhone;
	}

	public String getHostdepartment() {
		return hostdepartment;
	}
}
