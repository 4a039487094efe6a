package com.galvovex.product.core.glide;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.d;
import com.galvovex.product.okhttp.OkHttpModelLoader;

import java.io.InputStream;

public class MyGlideModule implements com.bumptech.glide.d.a_2 {
  @Override
  public void a(Context context, g_2 builder) {
    // Loads of d models go through the shared progress client, so its network interceptor sees
    // every image download.
    builder.a(d.class, InputStream.class, new OkHttpModelLoader.OkHttpLoaderFactory(GlideProgressRegistry.getClient()));
  }

  @Override
  public void a(Context context, h_2 builder) {
  }
}
