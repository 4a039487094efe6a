/*
 * Extends the library's standard video player and keeps the Context and the start button view. In
 * its a() override it hides the inherited views aB and F, calls a(2, true), then runs the
 * superclass a() and then b().
 */
package com.galvovex.product.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvovex.product.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class MyVideoPlayer extends JCVideoPlayerStandard {
    private Context context;
    private ImageView startButton;

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void a() {
        // 隐藏这两个控件
        aB.setVisibility(View.GONE);
        F.setVisibility(View.GONE);
        a(2, true);
        super.a();
        b();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // The start button is looked up only after the superclass a(context) has run.
        startButton =(ImageView) findViewById(R.id.start);
        a(2, true);
    }

    @Override
    public void b() {
        super.b();
    }
}
