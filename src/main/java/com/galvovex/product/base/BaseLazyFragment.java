/*
 * Inflates and binds each fragment's layout and turns lifecycle and visibility-hint changes into
 * lazyLoad, onVisible, onInvisible and onFirstHidden calls for subclasses. lazyLoad is reached
 * both from onViewCreated and from the first setUserVisibleHint(true), so it can run more than
 * once per fragment. After that, hint changes and resume or pause map to onVisible and
 * onInvisible. Analytics page calls follow resume and pause, and onDetach clears the child
 * fragment manager by reflection.
 */
package com.galvovex.product.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

/**
 * Fragment的基类
 * 使用懒加载功能，只有到某个Fragment变得可见时才加载数据
 */
public abstract class BaseLazyFragment extends Fragment {
    protected Context appContext = null; //上下文
    public Activity activity = null;

    /**
     * Static and set in onCreate, so it names the most recently created fragment of any class;
     * onAttach logs it before this fragment has set it.
     */
    protected static String tag;
    public ReaderApplication readApp;



    /**
     * Each first-time flag is cleared the first time its case occurs and never set back, so each
     * first-time branch runs once per instance.
     */
    private boolean firstResume = true;
    private boolean firstVisible = true;
    private boolean firstHidden = true;
    /**
     * Starts true and is only ever set to true, so dispatchLazyLoad calls lazyLoad every time.
     */
    private boolean skipLazyLoad = true;


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads set the same three fields, so they are set whichever one the
        // platform calls.
        super.onAttach(context);
        LogUtil.info(tag + "onAttach(Context context)");
        activity = getActivity();
        appContext = context;
        readApp = ReaderApplication.getInstance();

    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.info(tag + "onAttach(Activity activity)");

        this.activity = activity;
        this.appContext = activity;
        readApp = ReaderApplication.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();

        // initArguments is not called at all when the fragment has no arguments.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            initArguments(bundle);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents();
        dispatchLazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding with the view keeps bound fields from pointing into a destroyed view
        // hierarchy.
        ButterKnife.unbind(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // mChildFragmentManager is a private field of the support Fragment; nulling it makes a
            // later getChildFragmentManager create a new manager. If the field is not found,
            // onDetach throws.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }





    @Override
    public void onResume() {
        super.onResume();
        // The first resume returns early, skipping both onVisible and the analytics resume call;
        // visibility is then left to lazyLoad or a later hint.
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
        MobclickAgent.onResume(appContext);

    }

    @Override
    public void onPause() {
        super.onPause();
        // There is no first-time skip here, so every pause reports onInvisible while visible, and
        // always the analytics pause.
        if (getUserVisibleHint()) {
            onInvisible();
        }
        MobclickAgent.onPause(appContext);

    }

    protected void onFirstHidden() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager, the first false hint gives onFirstHidden and the first true hint gives
        // lazyLoad; later, false gives onInvisible and true gives onVisible.
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                dispatchLazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                onFirstHidden();
            } else {
                onInvisible();
            }
        }
    }



    private synchronized void dispatchLazyLoad() {
        if (skipLazyLoad) {
            lazyLoad();
        } else {
            skipLazyLoad = true;
        }
    }

    protected abstract void lazyLoad();

    protected abstract void initArguments(Bundle bundle);

    protected abstract void onVisible();

    protected abstract void onInvisible();

    protected abstract void initViewsAndEvents();

    protected abstract int getLayoutId();


    /**
     * 获取所在Activity的FragmentManager
     */
    protected FragmentManager getFragmentManagerSafe() {
        // Returns the host activity's manager, not the child manager; getActivity() is null while
        // detached, so call it only while attached.
        return getActivity().getSupportFragmentManager();
    }
}
