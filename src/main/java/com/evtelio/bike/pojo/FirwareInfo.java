package com.evtelio.bike.pojo;

/**
 * The newest firmware for the bike: its version number (as text), the URL of the firmware text
 * file, and whether the update is forced.
 */
public class FirwareInfo {

	private String latest_firmware_version;
	private String url;
	private boolean forceUpdate;

	public String getLatest_firmware_version() {
		return latest_firmware_version;
	}

	public String getUrl() {
		return url;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
