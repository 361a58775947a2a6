package com.fenvoza.contentcore;

/**
 * Stand-in for the host CMS: a platform that a site publishes to.
 */
public interface IPublishPlatform {
	String getExtendItemID();
}
