package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.data.DataTable;

/**
 * Stand-in for the host CMS: one page of a data grid, as the page asks for it and as the facade
 * binds it.
 */
public class DataGridAction {
	private final int pageSize;
	private final int pageIndex;
	private int total;
	private DataTable dataSource;

	public DataGridAction(int pageSize, int pageIndex) {
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void bindData(DataTable dt) {
		dataSource = dt;
	}

	public DataTable getDataSource() {
		return dataSource;
	}
}
