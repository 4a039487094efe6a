/*
 * Plugs OkHttp into Glide as the loader for GlideUrl models. The nested factory holds one
 * Call.Factory; each build call wraps it in a new loader, and each getResourceFetcher call pairs
 * it with the requested URL in a new stream fetcher. The no-argument factory constructor shares
 * one lazily created OkHttpClient across every factory built that way, so those loaders reuse one
 * client.
 */
package com.galvovex.product.okhttp;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory callFactory;

    public OkHttpModelLoader(Call.Factory client) {
        this.callFactory = client;
    }
    /**
     * 创建取数据的Fetcher
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Width and height are not used; the fetcher downloads the whole resource and leaves
        // sizing to Glide.
        return new OkHttpStreamFetcher(callFactory, model);
    }

    public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream>{
        /**
         * Volatile, so the double-checked lock in createDefaultClient hands other threads a fully
         * built client, and the lock is only taken while it is still null.
         */
        private static volatile Call.Factory defaultClient;
        private Call.Factory client;
        public OkHttpLoaderFactory() {
            this(createDefaultClient());
        }
        public OkHttpLoaderFactory(Call.Factory client) {
            this.client = client;
        }
        private static Call.Factory createDefaultClient() {
            if (defaultClient == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new OkHttpModelLoader(client);
        }

        @Override
        public void teardown() {
        }
    }
}
