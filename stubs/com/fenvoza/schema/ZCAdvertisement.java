package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

/**
 * Stand-in for the host CMS: an ad of an ad position, a row of table ZCAdvertisement (stubs/host.sql).
 */
public class ZCAdvertisement extends DAO<ZCAdvertisement> {
	public ZCAdvertisement() {
		super("ZCAdvertisement");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public void setPositionID(long value) {
		set("PositionID", value);
	}

	public void setSiteID(String value) {
		set("SiteID", value);
	}
}
