/*
 * Signs each request when the application holds a token in thirdUrl, adding authToken, time and
 * sign headers; when StringUtils2 reports it empty the request goes on unchanged.
 */
package com.galvovex.product.core.network.httpclient;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.StringUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();

    ReaderApplication application = ReaderApplication.getInstance();

    if (StringUtils2.isEmpty(application.thirdUrl)) {
      return chain.proceed(original);
    }

    long time = System.currentTimeMillis();
    // The signature input is the token, secondUrl and the millisecond time joined as text: token
    // t, secondUrl s and time 1000 give PasswordEncoder.encode of ts1000.
    String sign = application.thirdUrl + application.secondUrl + time;
    sign = PasswordEncoder.encode(sign);
    Request request = original.newBuilder()
        .header("authToken", application.thirdUrl)
        .header("time", time+"")
        .header("sign", sign)
        .build();

    return chain.proceed(request);
  }

}
