package com.fenvoza.imageplayer.item;

import com.fenvoza.schema.ZCImagePlayer;

/**
 * Stand-in for the host CMS: the PC platform of image players.
 */
public class ImagePlayerPCPublishPlatform {
	/**
	 * The host copies the player's script and style files into the site here; there is no site
	 * folder in this stand-in, so it does nothing.
	 */
	public void copyNeedFile(ZCImagePlayer player) {
	}
}
