package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.data.DataTable;

/**
 * Stand-in for the host CMS: a tree of rows under a root, as the facade binds it.
 */
public class TreeAction {
	private String rootText;
	private String identifierColumnName;
	private DataTable dataSource;

	public void setRootText(String rootText) {
		this.rootText = rootText;
	}

	public void setIdentifierColumnName(String identifierColumnName) {
		this.identifierColumnName = identifierColumnName;
	}

	public void bindData(DataTable dt) {
		dataSource = dt;
	}

	public DataTable getDataSource() {
		return dataSource;
	}
}
