package com.galvovex.product.core.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.galvovex.product.okhttp.OkHttpModelLoader;

import java.io.InputStream;

public class MyGlideModule implements GlideModule {
  @Override
  public void registerComponents(Context context, Glide builder) {
    // Loads of GlideUrl models go through the shared progress client, so its network interceptor sees
    // every image download.
    builder.register(GlideUrl.class, InputStream.class, new OkHttpModelLoader.OkHttpLoaderFactory(GlideProgressRegistry.getClient()));
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
  }
}
