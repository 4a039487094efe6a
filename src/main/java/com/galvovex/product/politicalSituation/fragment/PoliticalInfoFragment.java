/*
 * Shows an introduction text on a lazily loaded page, or an error layout when there is no text.
 * The text comes first from the fragment arguments and can later be replaced by a PSEventBean
 * posted on the default EventBus. Both paths end in dispatchLazyLoad. The fragment registers with
 * the bus when its views are set up and unregisters in onDestroy.
 */
package com.galvovex.product.politicalSituation.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseLazyFragment;
import com.galvovex.product.politicalSituation.bean.PSEventBean;
import com.galvovex.product.util.StringUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PoliticalInfoFragment extends BaseLazyFragment {
    @Bind(R.id.tv_viewpager_introduction)
    TextView tv_viewpager_introduction;
    @Bind(R.id.layout_ps_detail_error)
    RelativeLayout layout_ps_detail_error;

    /**
     * Stays empty until the arguments or an event supply text, and an empty value selects the
     * error layout.
     */
    String introduction = "";

    @Override
    protected void lazyLoad() {
        dispatchLazyLoad();
    }

    /**
     * With text, it hides the error layout and sets the text. Otherwise it shows the error layout
     * and leaves the text view's earlier content in place.
     */
    public void dispatchLazyLoad() {
        if (!StringUtils2.isEmpty(introduction)) {
            if (layout_ps_detail_error != null) {
                layout_ps_detail_error.setVisibility(View.GONE);
            }
            tv_viewpager_introduction.setText("" + introduction);
        } else {
            if (layout_ps_detail_error != null) {
                layout_ps_detail_error.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ps_detail_frag_info;
    }

    @Override
    protected void initViewsAndEvents() {
        // The isRegistered check keeps a repeated setup from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void initArguments(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getString gives null when the key is absent.
            introduction = bundle.getString("introduction");
        }
    }

    /**
     * This is delivered on the main thread, so touching views is allowed. A null event is ignored
     * and the previous text stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(PSEventBean psEventBean) {
        if (psEventBean != null) {
            introduction = psEventBean.getInfo();
            dispatchLazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further events from reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
