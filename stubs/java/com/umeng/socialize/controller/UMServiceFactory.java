// Stand-in for the Umeng social SDK's UMServiceFactory: one UMSocialService per name.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String name, RequestType type) {
		UMSocialService service = services.get(name);
		if (service == null) {
			service = new UMSocialService();
			services.put(name, service);
		}
		return service;
	}
}
