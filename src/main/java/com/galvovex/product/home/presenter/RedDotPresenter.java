/*
 * Fetches red-dot data for the home screen and caches it. loadRedDot builds a redDot URL with the
 * site ID and, when an account is loaded, the user ID. A non-blank reply is stored under the
 * reddot cache key, after which an EmptyHolderFour event is posted on the default EventBus. Errors
 * and blank replies leave the cache unchanged and post nothing.
 */
package com.galvovex.product.home.presenter;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;

import org.greenrobot.eventbus.EventBus;

public class RedDotPresenter {
	private final HomeActivity activity;
	private ReaderApplication application;
	private CacheManager cacheStore;

	public RedDotPresenter(HomeActivity activity) {
		this.activity = activity;
		this.application = (ReaderApplication) activity.getApplicationContext();
	}

	// 获取红点
	public void loadRedDot() {
		// The cache is assigned here rather than in the constructor. The success callback reads
		// this field, so it must be set before the request is queued.
		cacheStore = CacheManager.get(ReaderApplication.instance);

		Account m = activity.loadAccount();
		StringBuffer buffer = new StringBuffer();
		buffer.append(application.globalAddressCopy);
		buffer.append("redDot");

		buffer.append("?siteID=");
		buffer.append(ReaderApplication.siteId);
		if (m != null) {
			buffer.append("&userID=");
			buffer.append(m.getMember().getUserid());
		}

		NetworkClient.getInstance().get(buffer.toString(), new EpaperCallback<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					// An exception thrown while storing or posting is caught and printed, so the
					// reply is dropped without notifying anyone.
					if (!StringUtils.isBlank(result)) {
						cacheStore.put("reddot", result);
						EventBus.getDefault()
								.post(new MemberSession.EmptyHolderFour());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg) {

			}
		});
	}
}
