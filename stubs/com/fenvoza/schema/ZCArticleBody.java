package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

/**
 * Stand-in for the host CMS: the body of an article, the extend row of its content item, a row of table ZCArticleBody (stubs/host.sql).
 */
public class ZCArticleBody extends DAO<ZCArticleBody> {
	public ZCArticleBody() {
		super("ZCArticleBody");
	}

	public void setID(long value) {
		set("ID", value);
	}

	public void setBodyText(String value) {
		set("BodyText", value);
	}
}
