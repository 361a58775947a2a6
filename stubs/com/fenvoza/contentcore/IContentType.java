package com.fenvoza.contentcore;

import com.fenvoza.framework.orm.DAO;

/**
 * Stand-in for the host CMS: a kind of content, whose own fields are kept in its extend table.
 */
public interface IContentType {
	DAO<?> createExtendDAOInstance();
}
