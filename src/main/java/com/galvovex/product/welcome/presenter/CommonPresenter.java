/*
 * Decides at startup whether a new interface token must be fetched. It reads the cached token and
 * its expiry time, and only when the token is missing or past its expiry does it hand the request
 * to an AuthPresenterImpl that it creates lazily. That presenter is kept between start() calls and
 * dropped by destroy().
 */
package com.galvovex.product.welcome.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

/**
 * Startup work shared by all later requests, run by the splash screen next to the config load:
 * when no interface token is cached, or the cached one has run out, a new one is requested
 * through AuthPresenterImpl (which caches "authToken", "authTokenTime", "appKey" and "appSecret").
 */
public class CommonPresenter implements BasePresenter {

    private AuthPresenterImpl authPresenter;

    public void start() {
        CacheManager cache = CacheManager.get(ReaderApplication.instance);
        String token = cache.getAsString("authToken");
        long expiry = 0;
        String time = cache.getAsString("authTokenTime");
        if (!StringUtils2.isEmpty(time)) {
            try {
                // The cached time is trimmed before parsing. An unreadable value such as "abc"
                // falls back to 0, which counts as no known limit, so a present token is then kept
                // rather than refreshed.
                expiry = Long.parseLong(time.trim());
            } catch (NumberFormatException e) {
                expiry = 0;
            }
        }
        // authTokenTime holds the moment the token stops being valid (0 = no limit known).
        boolean expired = expiry != 0 && System.currentTimeMillis() > expiry;
        // Example: a token with expiry 1000 ms ago gives expired = true and a new request; a token
        // with expiry 0 is never treated as expired here.
        if (StringUtils2.isEmpty(token) || expired) {
            LogUtil.log("CommonPresenter-start-requesting authorization, expired=" + expired);
            // The same presenter serves every later start() call until destroy() clears it.
            if (authPresenter == null) {
                authPresenter = new AuthPresenterImpl();
            }
            authPresenter.fetchAuthInfo();
        }
    }

    @Override
    public void destroy() {
        authPresenter = null;
    }
}
