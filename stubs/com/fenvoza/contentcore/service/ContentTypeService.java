package com.fenvoza.contentcore.service;

import com.fenvoza.contentcore.IContentType;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.schema.ZCArticleBody;

/**
 * Stand-in for the host CMS: the content types; only "Article", whose extend table is
 * ZCArticleBody, is here.
 */
public class ContentTypeService {
	public static IContentType getContentType(String type) {
		if (!"Article".equals(type)) {
			return null;
		}
		return new IContentType() {
			public DAO<?> createExtendDAOInstance() {
				return new ZCArticleBody();
			}
		};
	}
}
