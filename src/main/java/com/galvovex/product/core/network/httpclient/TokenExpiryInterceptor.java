/*
 * Watches for an elapsed token time or a response whose JSON status is 1001 to 1004, and in either
 * case starts AuthPresenterImpl.fetchAuthInfo. The check runs after the request has proceeded, and
 * the response is returned unchanged whatever the check finds, including when parsing throws.
 */
package com.galvovex.product.core.network.httpclient;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.beans.AuthTokenBean;
import com.galvovex.product.welcome.presenter.AuthPresenterImpl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import okio.BufferedSource;

public class TokenExpiryInterceptor implements Interceptor {
    /**
     * Set once a refresh has been started; only the status-code path checks it and nothing here
     * clears it, so that path refreshes at most once per interceptor instance.
     */
    private boolean loginShown = false;
    private AuthPresenterImpl presenter;

    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Response response = chain.proceed(chain.request());
        long time = System.currentTimeMillis();
        long updateTime = ReaderApplication.getInstance().lastUpdateTime;
        boolean isExpiry = isExpired(time, updateTime);
        if (isExpiry) {//更新令牌
            loginShown = true;
            presenter = new AuthPresenterImpl();
            presenter.fetchAuthInfo();
        } else if (response != null && response.isSuccessful() && response.body() != null) {
            try {
                BufferedSource bufferedSource  = response.body().source();
                bufferedSource.request(Long.MAX_VALUE); // buffer the whole body
                okio.Buffer buffer = bufferedSource.buffer();

                // Read from a copy, so the body is left for the caller.
                String result = buffer.clone().readUtf8();
                // Keeps the text from the first { to the last }, so xx{...}yy yields {...}; a body
                // with no { makes substring throw, which the catch absorbs.
                result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
                if (StringUtils2.isEmpty(result))
                    return response;

                AuthTokenBean authTokenBean = AuthTokenBean.objectFromData(result);
                if (authTokenBean != null && (authTokenBean.getStatus() == 1001
                        || authTokenBean.getStatus() == 1002
                        || authTokenBean.getStatus() == 1003
                        || authTokenBean.getStatus() == 1004)) {
                    if (!loginShown) {
                        loginShown = true;
                        presenter = new AuthPresenterImpl();
                        presenter.fetchAuthInfo();
                    }
                }

            } catch (Exception e) {

            }
        }
        return response;
    }

    /**
     * updateTime works as an expiry instant: 0 means unset and never expired; with updateTime
     * 5000, time 6000 is expired and 5000 is not.
     */
    public boolean isExpired(long time, long updateTime) {

        if (updateTime == 0)
            return false;

        if (time > updateTime) {
            return true;
        }
        return false;
    }

}
