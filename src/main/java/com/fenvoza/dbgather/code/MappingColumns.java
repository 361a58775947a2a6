/*
 * Fixed code list of article fields, each code stored with a localized label placeholder of the
 * @{...} form, under the list ID "DBGather.MappingColumns".
 */
package com.fenvoza.dbgather.code;

import com.fenvoza.platform.FixedCodeType;

public class MappingColumns extends FixedCodeType {
	
	public static final String ID = "DBGather.MappingColumns";
	
	/**
	 * Each constant's value equals its Java name and is the code stored for that item; only the
	 * labels are localized.
	 */
	public static final String Title = "Title";
	public static final String SubTitle = "SubTitle";
	public static final String ShortTitle = "ShortTitle";
	public static final String Keyword = "Keyword";
	public static final String Summary = "Summary";
	public static final String Author = "Author";
	public static final String Attributes = "Attributes";
	public static final String PublishDate = "PublishDate";
	public static final String BodyText = "BodyText";
	public static final String AddTime = "AddTime";

	public MappingColumns() {
		// Both flags are passed as false, the same as in DatabaseType; the items are added below
		// in the order of the constants.
		super(ID, "@{Gather.MappingColumns}", false, false);
		addFixedItem(Title, "@{Contentcore.Block.ArticleTitle}" , null);
		addFixedItem(SubTitle, "@{Article.SubTitle}" , null);
		addFixedItem(ShortTitle, "@{Article.ShortTitle}" , null);
		addFixedItem(Keyword, "@{Article.KeyWord}" , null);
		addFixedItem(Summary, "@{Article.Summary}" , null);
		addFixedItem(Author, "@{Article.Author}" , null);
		addFixedItem(Attributes, "@{Article.Attribute}" , null);
		addFixedItem(PublishDate, "@{Article.PublishDate}", null);
		addFixedItem(BodyText, "@{Gather.FromDB.ArticleContent}" , null);
		addFixedItem(AddTime, "@{Common.AddTime}" , null);
	}

}
