/*
 * Immutable holder for an IMEI string and two descriptive strings set in the constructor; the
 * platform value is always "android".
 */
package com.lorlalix;

public class DeviceInfo {

	public DeviceInfo(String IMEI, String mobileInfo, String OSInfo) {
		this.IMEI = IMEI;
		this.mobileInfo = mobileInfo;
		this.OSInfo = OSInfo;
	}
	public String getIMEI() {
		return IMEI;
	}
	public String getMobileInfo() {
		return mobileInfo;
	}
	public String getOSInfo() {
		return OSInfo;
	}
	public String getPlatformInfo() {
		return PLATFORM_INFO;
	}
	private final String IMEI;
	private final String mobileInfo;
	private final String OSInfo;
	private static final String PLATFORM_INFO = "android";

}
