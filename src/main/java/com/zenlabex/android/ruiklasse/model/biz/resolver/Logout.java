/*
 * Resolves a logout reply by returning null from parseBody without reading the body.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

/**
 * Description: Logout</br>
 */
public class Logout extends BaseResponseResolver {
	@Override
	protected final Object parseBody(DownloadResponse response) {
		return null;
	}
}
