/*
 * Reuses the parent screen unchanged, except that it reads one more extra after the parent's
 * initData and adds that column's name to the parent's title.
 */
package com.galvovex.product.subscribe.ui;

import android.os.Bundle;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.AddSubscribeColumnActivity;

/**
 * "添加订阅" as opened from the subscription tab, the subscription cards of the news lists and the
 * score rules: the columns under "theParentColumnId" that can be subscribed, with their subscribe /
 * unsubscribe buttons (AddSubscribeColumnActivity). When the tab passes its own column
 * ("currentColumn"), the title names it.
 */
public class AddSubColumnActivity2 extends AddSubscribeColumnActivity {

    private Column currentColumn;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // A missing extra leaves null, so the title stays the parent's.
        currentColumn = (Column) bundle.getSerializable("currentColumn");
    }

    @Override
    protected String getTitleText() {
        // Example: parent title T and column name "科技" give "T · 科技"; a blank name keeps plain T.
        if (currentColumn != null && !StringUtils.isBlank(currentColumn.getColumnName())) {
            return super.getTitleText() + " · " + currentColumn.getColumnName();
        }
        return super.getTitleText();
    }
}
