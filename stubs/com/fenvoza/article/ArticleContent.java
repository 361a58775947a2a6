package com.fenvoza.article;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.schema.ZCContent;

/**
 * Stand-in for the host CMS: an article, held as its content row and its body.
 */
public class ArticleContent implements IContent {
	private ZCContent content;
	private DAO<?> body;

	public void loadWithDAO(ZCContent content, DAO<?> extendDAO) {
		this.content = content;
		this.body = extendDAO;
	}
}
