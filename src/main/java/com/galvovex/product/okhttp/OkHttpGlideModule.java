/*
 * Registers OkHttp with Glide: registerComponents maps GlideUrl models to InputStream data through
 * OkHttpLoaderFactory, so Glide fetches network images with OkHttp, while applyOptions leaves the
 * builder unchanged.
 */
package com.galvovex.product.okhttp;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class OkHttpGlideModule implements GlideModule  {

    @Override

    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override

    public void registerComponents(Context context, Glide glide) {

        glide.register(GlideUrl.class, InputStream.class,new OkHttpModelLoader.OkHttpLoaderFactory());

    }

}
