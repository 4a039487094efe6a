/*
 * Shows a content stream page inside a fragment, with an optional themed title bar above it.
 * onCreate reads the Column from the arguments. onCreateView inflates the layout, binds the two
 * title views, puts a stream list fragment into the child container, and then styles the title bar
 * from the column type and from the application's display mode and UI config.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dm.mdstream.utils.StreamPageUtils;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.DensityUtil;

public class PeoplesDailyNewsFragment extends Fragment {

    ReaderApplication app;

    @Bind(R.id.title_bar_layout) RelativeLayout tool_bar_layout;
    @Bind(R.id.tv_living_title) TextView titleView;

    private Column column;
    private int columnStyleIndex;
    private String columnType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ReaderApplication.getInstance();
        // getArguments must be non-null and hold the column under the key "Coloum"; if that value
        // is missing, columnType stays null and the title bar is later hidden.
        column = (Column) getArguments().getSerializable("Coloum");
        if (column != null) {
            columnType = column.getColumnType();
            columnStyleIndex = column.getColumnStyleIndex();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_people_daily, null, false);
        ButterKnife.bind(this, view);
        ReaderApplication application = ReaderApplication.getInstance();
        // The child fragment is built from the application's sharedText; commitAllowingStateLoss
        // lets the replace go through even after state was saved, at the risk that it is lost on
        // restore.
        getChildFragmentManager().beginTransaction().replace(R.id.container_people, StreamPageUtils.createStreamListFragment(application.sharedText)).commitAllowingStateLoss();
        updateTitleBar();
        return view;
    }

    public void updateTitleBar() {
        // The bar shows only for column type 4003; any other or blank type, including a missing
        // column, takes the else branch and hides it. The title falls back to a fixed text when
        // the column has no non-blank casNames.
        if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {

            tool_bar_layout.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.white));
            if (column != null&&!StringUtils.isBlank(column.getCasNames())){
                titleView.setText(column.getCasNames());
            }else{
                titleView.setText("人民日报");
            }
            if (app != null && app.displayMode == 1) {
                BackgroundImageUtil.applyWhiteTheme(getActivity(), tool_bar_layout, titleView);
            } else {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // the theme colour must be a valid colour string.
                if (app.uiConfig != null && !StringUtils.isBlank(app.uiConfig.getThemeColor())) {
                    tool_bar_layout.setBackgroundColor(Color.parseColor(app.uiConfig.getThemeColor()));
                }
            }
            if (app.uiConfig != null && !StringUtils.isBlank(app.uiConfig.getTopImage())) {
                titleView.setTextColor(getResources().getColor(R.color.white));
                ViewGroup.LayoutParams titleParams = tool_bar_layout.getLayoutParams();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleParams;
                // Height is the status bar dimension plus 50dp in pixels: at density 3 with a 72px
                // status bar that gives 72 + 150 = 222px. The cast above requires the bar's parent
                // to be a RelativeLayout.
                params.height = (int) getActivity().getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dpToPx(getActivity(), 50);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tool_bar_layout.setLayoutParams(params);

                if (!StringUtils.isBlank(app.uiConfig.getTopImage())) {
                    BackgroundImageUtil.setBackgroundImage(getActivity(), tool_bar_layout, app.uiConfig.getTopImage());
                }
            }

        } else {
            tool_bar_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
