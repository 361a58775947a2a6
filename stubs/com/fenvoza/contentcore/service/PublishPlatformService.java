package com.fenvoza.contentcore.service;

import com.fenvoza.contentcore.IPublishPlatform;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host CMS: every site here publishes to one platform, "PC".
 */
public class PublishPlatformService {
	public static List<IPublishPlatform> getUsedPublishPlatform(long siteID) {
		return Collections.<IPublishPlatform> singletonList(new IPublishPlatform() {
			public String getExtendItemID() {
				return "PC";
			}
		});
	}
}
