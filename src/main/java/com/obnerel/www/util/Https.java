/*
 * Builds request URLs, appending the logged-in user's user_id query parameter when someone is
 * logged in; otherwise the URL only passes through the builder.
 */
package com.obnerel.www.util;

import com.galvafen.library.core.http.util.URLBuilder;
import com.obnerel.www.AppContext;

public class Https {

	public static String buildUrl(String url) {
		URLBuilder urlBuilder = new URLBuilder(url);

		if (AppContext.getAppContext().isLoggedIn()) {
			urlBuilder.append("user_id",
					AppContext.getAppContext().getLoginUser().getUser_id_pwd());
		}
		return urlBuilder.build();
	}
}
