/*
 * Hosts a single column's fragment on a screen of its own. initData reads the column and the title
 * from the extras, falling back to the column's own name. initViews then adds the fragment built
 * from the column and all extras, or closes the screen when no column came.
 */
package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.StringUtils2;

/**
 * Shows one column on a screen of its own: the fragment that FragmentFactory makes for the column
 * passed as "column", under a toolbar titled with the column name ("columnName" when given). The
 * other extras ("URL", "thisAttID" …) are handed to the fragment.
 */
public class ColumnFragmentActivity extends BaseActivity {

    private Column column;
    private String title;
    private Bundle extras;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_column_fragment;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The whole bundle is kept so that every extra, not only "column", reaches the fragment
        // factory.
        extras = bundle;
        column = (Column) bundle.getSerializable("column");
        title = bundle.getString("columnName");
        // An empty "columnName" falls back to the column's name; with neither, the title stays
        // empty.
        if (StringUtils2.isEmpty(title) && column != null) {
            title = column.getColumnName();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        // Without a column there is nothing to show, so the screen closes instead of staying
        // blank.
        if (column == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the earlier fragment into the container;
        // this check keeps a second copy from being stacked on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.column_fragment_container) == null) {
            Fragment fragment = FragmentFactory.createFragment(column, extras);
            // A null from the factory leaves the container empty.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.column_fragment_container, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void initEvents() {
    }
}
