package com.fenvoza.contentcore;

import com.fenvoza.framework.orm.DAO;
import com.fenvoza.schema.ZCContent;

/**
 * Stand-in for the host CMS: one content item, as its content row and extend row.
 */
public interface IContent {
	void loadWithDAO(ZCContent content, DAO<?> extendDAO);
}
