/*
 * Maps a Column bean to the UI that shows it, keyed on getColumnStyleIndex. createFragment picks
 * the fragment class in one switch, then always calls buildArguments, which stores the column
 * under all its keys and lays any caller extras on top. openColumn makes a parallel choice of
 * activity and sends the column in its own smaller bundle. The icon helpers build local default
 * drawables that callers may replace with remote icons. All methods are static and keep no state.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.galvovex.product.askgov.ui.AskGovListFragment;
import com.galvovex.product.campaign.ui.ActivityListFragment;
import com.galvovex.product.digital.epaper.ui.EpaperFragment;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.HomeBaoliaoFragment;
import com.galvovex.product.home.ui.HomeServiceFragment;
import com.galvovex.product.home.ui.newsFragments.InteractionListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsVideoColumnListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.product.home.ui.HomeSSOWebViewFragment;
import com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment;
import com.galvovex.product.home.ui.newsFragments.PeoplesDailyNewsFragment;
import com.galvovex.product.home.ui.newsFragments.TabViewPagerFargment;
import com.galvovex.product.home.ui.newsFragments.WelfareWebViewFragment;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.ui.CoverNewsActivity;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterFragment;
import com.galvovex.product.newsdetail.fragments.CardVideoFragment;
import com.galvovex.product.politicalSituation.fragment.PoliticalSituationFragment;
import com.galvovex.product.newsdetail.fragments.TopicFragment;
import com.galvovex.product.memberCenter.ui.fragments.MyActivityFragment;
import com.galvovex.product.question.ui.QuestionColumnListFragment;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.subscribe.ui.NewsSubscribeFragment2;
import com.galvovex.product.tvOrbroadcast.ui.TVColumnChannelDetailH5Fragment;
import com.galvovex.product.tvOrbroadcast.ui.TVColumnMoreChannelsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns a column into what shows it: createFragment (also called create) makes the fragment for
 * the column, with the column in its arguments under every key the fragments read ("column",
 * "Coloum", "thisAttID", "theParentColumnID", "theParentColumnName", "URL"/"url", "columns");
 * openColumn opens the screen for it. The choice is made by the column style:
 * <ul>
 * <li>101 the home news tab (its sub-columns as top tabs, hot search words): NewsViewPagerFragment;</li>
 * <li>107 question (问答) list: QuestionColumnListFragment;</li>
 * <li>221 campaign (活动) list: ActivityListFragment;</li>
 * <li>203 video list (articleType 2): NewsVideoColumnListFragment, or CardVideoFragment when the
 * column asks for a card layout (tvStyle 1 or 2);</li>
 * <li>206 web link or mini program: NewsWebViewFragment;</li>
 * <li>a web column behind the SSO login (style assumed: no caller in the tree names it):
 * HomeSSOWebViewFragment;</li>
 * <li>218 member centre: MemberCenterFragment;</li>
 * <li>228 television / 229 radio: TVColumnChannelDetailH5Fragment for a column bound to one channel
 * (tvChannelID), else TVColumnMoreChannelsFragment;</li>
 * <li>5001 / 5002 interaction (拍客 / 报料) lists: InteractionListFragment;</li>
 * <li>306 / 307 my topic posts / my followed topics: TopicFragment; 308 my campaigns: MyActivityFragment;</li>
 * <li>the service, subscription and tip-off tabs (styles assumed: no caller in the tree names them):
 * HomeServiceFragment, NewsSubscribeFragment2, HomeBaoliaoFragment;</li>
 * <li>the political-situation (政情) column and the People's Daily (人民日报) stream (styles assumed
 * likewise): PoliticalSituationFragment, PeoplesDailyNewsFragment;</li>
 * <li>the credit mall (福利) web column (style assumed likewise): WelfareWebViewFragment;</li>
 * <li>any other column with sub-columns in its bean: TabViewPagerFargment;</li>
 * <li>everything else, including the list styles NewsColumnListFragment handles itself ("", -1,
 * 201, 204, 205, 216, 220, 225, 227, 3000002): NewsColumnListFragment.</li>
 * </ul>
 * Icons: a local default drawable per selected / gray state; remote icons (phoneIcon / padIcon) are
 * loaded over it by the callers.
 */
public class FragmentFactory {

    /**
     * Style numbers are compared against Column.getColumnStyleIndex in both createFragment and
     * openColumn; a value that neither switch names falls to the default branches.
     */
    public static final int STYLE_HOME_NEWS = 101;
    /** Question (问答) list: QuestionColumnListFragment. */
    public static final int STYLE_QUESTION = 107;
    public static final int STYLE_VIDEO = 203;
    /**
     * 205 and 227 also appear in hasSubColumns, so their lists never become a
     * TabViewPagerFargment.
     */
    public static final int STYLE_LOCAL = 205;
    public static final int STYLE_WEB = 206;
    /** Assumed number: the e-paper tab. */
    public static final int STYLE_EPAPER = 207;
    /** Assumed number: the service tab. */
    public static final int STYLE_SERVICE = 208;
    /** Assumed number: the subscription tab. */
    public static final int STYLE_SUBSCRIBE = 209;
    /** Assumed number: the tip-off (报料) tab. */
    public static final int STYLE_TIPOFF = 210;
    /** Assumed number: the political-situation (政情) column. */
    public static final int STYLE_POLITICAL = 211;
    /** Assumed number: the People's Daily (人民日报) news stream. */
    public static final int STYLE_PEOPLES_DAILY = 212;
    /** Assumed number: the credit mall (福利) web column: WelfareWebViewFragment. */
    public static final int STYLE_WELFARE = 213;
    public static final int STYLE_MEMBER_CENTER = 218;
    /** Campaign (活动) list, opened from the recommend module's "more" cell. */
    public static final int STYLE_ACTIVITY = 221;
    /** Ask-government (问政) list. */
    public static final int STYLE_ASK_GOV = 222;
    public static final int STYLE_HEADER_COLUMNS = 227;
    public static final int STYLE_TV = 228;
    public static final int STYLE_RADIO = 229;
    /** Assumed number: a web column the member enters through the SSO login (ssoUrl + "/login"). */
    public static final int STYLE_SSO_WEB = 230;
    /** Member-centre entries (see AlbumRedDotUtil for their red dots). */
    public static final int STYLE_MY_MESSAGE = 301;
    /** Assumed number: my favourites (我的收藏), MyMemberCenterActivity's mctype 4. */
    public static final int STYLE_MY_COLLECT = 302;
    public static final int STYLE_MY_COMMENT = 303;
    /** Assumed number: the reading history (阅读历史). */
    public static final int STYLE_READ_RECORD = 304;
    /** Assumed number: offline download, which HomeActivity runs on a MemberSession.EmptyHolderFive. */
    public static final int STYLE_OFFLINE_DOWNLOAD = 305;
    /** Assumed numbers: my topic posts (TopicFragment's TOPIC_TYPE 0) and my followed topics (1). */
    public static final int STYLE_MY_TOPIC = 306;
    public static final int STYLE_MY_TOPIC_SUBSCRIBE = 307;
    /** Assumed number: my campaigns (我的活动): MyActivityFragment. */
    public static final int STYLE_MY_ACTIVITY = 308;
    /** Assumed number: the config's cover (封面): CoverNewsActivity. */
    public static final int STYLE_COVER = 309;
    /**
     * Styles 301 to 305 and 309 to 315 have cases only in openColumn; createFragment sends them to
     * its default branch like any unnamed style.
     */
    public static final int STYLE_MY_FOLLOW = 310;
    public static final int STYLE_MY_QUESTION = 311;
    public static final int STYLE_MY_REPLY = 312;
    public static final int STYLE_SEARCH = 313;
    public static final int STYLE_NIGHT_SWITCH = 315;
    public static final int STYLE_PAIKE = 5001;
    public static final int STYLE_BAOLIAO = 5002;

    /** Same as createFragment; the older name used by NewsColumnListFragment. */
    public static Fragment create(Column column, Bundle extras) {
        return createFragment(column, extras);
    }

    /**
     * The fragment that shows the column, with its arguments set (never null for a fragment), or
     * null when there is no column. Entries of extras are added over the default arguments.
     */
    public static Fragment createFragment(Column column, Bundle extras) {
        if (column == null) {
            return null;
        }
        Fragment fragment;
        // Each case only chooses the class. Arguments are set once after the switch, so a new case
        // needs no bundle code of its own unless it adds extras.
        switch (column.getColumnStyleIndex()) {
            case STYLE_HOME_NEWS:
                fragment = new NewsViewPagerFragment();
                break;
            case STYLE_VIDEO:
                // Any tvStyle above 0 selects the card layout; 0 or a negative value keeps the
                // plain video list.
                fragment = column.getTvStyle() > 0 ? new CardVideoFragment() : new NewsVideoColumnListFragment();
                break;
            case STYLE_WEB:
                fragment = new NewsWebViewFragment();
                break;
            case STYLE_MEMBER_CENTER:
                fragment = new MemberCenterFragment();
                break;
            case STYLE_SSO_WEB:
                fragment = new HomeSSOWebViewFragment();
                break;
            case STYLE_TV:
            case STYLE_RADIO:
                // A blank channel id selects the channel list; any other value opens the page for
                // that one channel.
                fragment = StringUtils.isBlank(column.getTvChannelID())
                        ? new TVColumnMoreChannelsFragment() : new TVColumnChannelDetailH5Fragment();
                break;
            case STYLE_PAIKE:
            case STYLE_BAOLIAO:
                fragment = new InteractionListFragment();
                break;
            case STYLE_SERVICE:
                fragment = new HomeServiceFragment();
                break;
            case STYLE_SUBSCRIBE:
                fragment = new NewsSubscribeFragment2();
                break;
            case STYLE_TIPOFF:
                fragment = new HomeBaoliaoFragment();
                break;
            case STYLE_POLITICAL:
                fragment = new PoliticalSituationFragment();
                break;
            case STYLE_PEOPLES_DAILY:
                fragment = new PeoplesDailyNewsFragment();
                break;
            case STYLE_WELFARE:
                fragment = new WelfareWebViewFragment();
                break;
            case STYLE_EPAPER:
                fragment = new EpaperFragment();
                break;
            case STYLE_ASK_GOV:
                fragment = new AskGovListFragment();
                break;
            case STYLE_QUESTION:
                fragment = new QuestionColumnListFragment();
                break;
            case STYLE_ACTIVITY:
                fragment = new ActivityListFragment();
                break;
            case STYLE_MY_TOPIC:
            case STYLE_MY_TOPIC_SUBSCRIBE:
                fragment = new TopicFragment();
                // A copy is made so the caller's bundle is not changed; when extras is null, the
                // copy starts from Bundle.EMPTY.
                extras = new Bundle(extras == null ? Bundle.EMPTY : extras);
                // Style 306 gives TOPIC_TYPE 0 and 307 gives 1. Being an extra, it is added after
                // the defaults.
                extras.putInt("TOPIC_TYPE", column.getColumnStyleIndex() == STYLE_MY_TOPIC ? 0 : 1);
                break;
            case STYLE_MY_ACTIVITY:
                fragment = new MyActivityFragment();
                break;
            default:
                // Columns whose style no case names end here, so an unknown style still gets a
                // list fragment rather than null.
                if (hasSubColumns(column)) {
                    fragment = new TabViewPagerFargment();
                } else {
                    fragment = new NewsColumnListFragment();
                }
                break;
        }
        fragment.setArguments(buildArguments(column, extras));
        return fragment;
    }

    /** Sub-columns carried in the bean, for the styles whose list does not show them itself. */
    private static boolean hasSubColumns(Column column) {
        int style = column.getColumnStyleIndex();
        // Example: a style 205 column with three sub-columns returns false and gets
        // NewsColumnListFragment. The same bean with style 201 returns true and gets
        // TabViewPagerFargment.
        return style != STYLE_LOCAL && style != STYLE_HEADER_COLUMNS
                && column.getSubCols() != null && !column.getSubCols().isEmpty();
    }

    private static Bundle buildArguments(Column column, Bundle extras) {
        Bundle bundle = new Bundle();
        // The same values go under several keys, including the spelling Coloum, so that each
        // fragment finds the name it reads; removing one breaks whichever fragment reads it.
        bundle.putSerializable("column", column);
        bundle.putSerializable("Coloum", column);
        bundle.putInt("thisAttID", column.getColumnId());
        // thisAttID and theParentColumnID both carry the column's own id, not a parent's.
        bundle.putInt("theParentColumnID", column.getColumnId());
        bundle.putString("theParentColumnName", column.getColumnName());
        bundle.putString("columnName", column.getColumnName());
        bundle.putString("URL", column.getLinkUrl());
        bundle.putString("url", column.getLinkUrl());
        // The list is copied into an ArrayList because putSerializable takes a Serializable, which
        // ArrayList is. With no sub-columns the key is absent rather than empty.
        if (column.getSubCols() != null) {
            bundle.putSerializable("columns", new ArrayList<>(column.getSubCols()));
        }
        if (extras != null) {
            // putAll runs last, so an extra that uses a default's key, such as column or URL,
            // replaces the default value.
            bundle.putAll(extras);
        }
        return bundle;
    }

    /**
     * Opens the screen for the column: a mini program for a web column that names one, the search
     * screen (313), the member centre (218), the personal lists of the member-centre entries, and
     * for every other column ColumnFragmentActivity showing the fragment createFragment makes.
     * The cover entry (309) opens CoverNewsActivity, the config's cover picture or page.
     * Night-mode switch rows (315) open nothing; the offline download row (305) asks the home screen
     * to download.
     */
    public static void openColumn(Context context, Column column) {
        // A null context or column does nothing.
        if (context == null || column == null) {
            return;
        }
        int style = column.getColumnStyleIndex();
        // This is checked before the intent is built, so these rows never start an activity.
        if (style == STYLE_NIGHT_SWITCH) {
            return;
        }
        if (style == STYLE_OFFLINE_DOWNLOAD) {
            // The offline download is not started here; the event is posted to the default
            // EventBus for whatever subscriber handles MemberSession.EmptyHolderFive.
            EventBus.getDefault().post(new MemberSession.EmptyHolderFive());
            return;
        }
        // A web column without mini-program parameters is not caught here. It continues to the
        // default case, which shows it in ColumnFragmentActivity.
        if (style == STYLE_WEB && !StringUtils.isBlank(column.getXcxParams())) {
            MiniProgramLauncher.launchMiniProgram(context, column.getXcxParams());
            return;
        }
        // Every path through the switch below sets the intent's class, so startActivity always has
        // a target.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (style) {
            case STYLE_SEARCH:
                intent.setClass(context, SearchNewsActivity.class);
                // SearchNewsActivity gets the column id as a string, not an int.
                bundle.putString("columnId", String.valueOf(column.getColumnId()));
                break;
            case STYLE_MEMBER_CENTER:
                intent.setClass(context, MemberCenterFragmentActivity.class);
                bundle.putSerializable("column", column);
                // From openColumn the member centre is an activity, while createFragment gives
                // MemberCenterFragment for the same style.
                break;
            case STYLE_COVER:
                intent.setClass(context, CoverNewsActivity.class);
                break;
            case STYLE_MY_MESSAGE:
            case STYLE_MY_COLLECT:
            case STYLE_READ_RECORD:
            case STYLE_MY_COMMENT:
            case STYLE_MY_REPLY:
            case STYLE_MY_FOLLOW:
            case STYLE_MY_QUESTION:
                intent.setClass(context, MyMemberCenterActivity.class);
                // The style is turned into MyMemberCenterActivity's own type numbers by
                // memberCenterType.
                bundle.putInt("mctype", memberCenterType(style));
                bundle.putSerializable("column", column);
                break;
            case STYLE_PAIKE:
            case STYLE_BAOLIAO:
                // 我的拍客 / 我的报料: the member centre's entries (columnType 4001); a channel's list goes on below
                if (column.getColumnTypeIndex() == 4001) {
                    intent.setClass(context, MyMemberCenterActivity.class);
                    bundle.putInt("mctype", style);
                    break;
                }
            // No break closes the case above, so a 5001 or 5002 column of another type continues
            // into this default with the full column bundle.
            default:
                intent.setClass(context, ColumnFragmentActivity.class);
                // This bundle carries fewer keys than buildArguments sets: there is no url, Coloum
                // or columns entry here.
                bundle.putSerializable("column", column);
                bundle.putString("columnName", column.getColumnName());
                bundle.putInt("thisAttID", column.getColumnId());
                bundle.putInt("theParentColumnID", column.getColumnId());
                bundle.putString("theParentColumnName", column.getColumnName());
                bundle.putString("URL", column.getLinkUrl());
                break;
        }
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context such as the application requires
            // FLAG_ACTIVITY_NEW_TASK; Android throws otherwise.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** MyMemberCenterActivity's "mctype" for a member-centre entry style. */
    private static int memberCenterType(int style) {
        // 303 and 312 share the default type 1, as does any other style passed in.
        switch (style) {
            case STYLE_MY_MESSAGE:
                return 7;   // 系统消息
            case STYLE_MY_FOLLOW:
                return 8;   // 我的关注
            case STYLE_MY_QUESTION:
                return 9;   // 我的提问
            case STYLE_MY_COLLECT:
                return 4;   // 我的收藏
            case STYLE_READ_RECORD:
                return 3;   // 阅读历史
            default:
                return 1;   // 我的评论 (303, 312)
        }
    }

    /** The first column of the list with the given style, or null. */
    public static Column findColumnByStyle(List<Column> columns, int style) {
        if (columns == null) {
            return null;
        }
        // Null entries are skipped and the first match wins, so later duplicates are never
        // returned.
        for (Column column : columns) {
            if (column != null && column.getColumnStyleIndex() == style) {
                return column;
            }
        }
        return null;
    }

    /** Same as getColumnIconDrawable. */
    public static Drawable getColumnIcon(Context context, Column column, boolean selected, boolean gray,
                                         boolean onTopBar, ReaderApplication app) {
        return getColumnIconDrawable(context, column, selected, gray, onTopBar, app);
    }

    /**
     * The local icon of a column: the selected or plain default icon; gray mode grays it, and a
     * selected icon in a list (not on the themed top bar) takes the theme colour.
     */
    public static Drawable getColumnIconDrawable(Context context, Column column, boolean selected, boolean gray,
                                                 boolean onTopBar, ReaderApplication app) {
        Drawable drawable = ContextCompat.getDrawable(context,
                selected ? R.drawable.ico_column_news_selected : R.drawable.ico_column_news);
        if (drawable == null) {
            // A missing resource gives null, which callers must handle.
            return null;
        }
        // mutate keeps the colour filter or tint from reaching other uses of the same resource
        // drawable.
        drawable = drawable.mutate();
        // Gray mode takes precedence: a gray, selected icon gets only the gray filter and no theme
        // tint.
        if (gray) {
            drawable.setColorFilter(DrawableUtil.grayColorFilter());
        } else if (selected && !onTopBar) {
            int themeColor = themeColor(app);
            // 0 means no usable theme colour, so a configured colour that parses to fully
            // transparent black is also left untinted.
            if (themeColor != 0) {
                // tintDrawable returns a wrapped drawable, which replaces the mutated one.
                drawable = DrawableUtil.tintDrawable(drawable, themeColor);
            }
        }
        return drawable;
    }

    /** What a column icon shows while its remote icon loads. */
    public static Drawable getIconPlaceholder(Context context, Column column, boolean selected, boolean gray,
                                              boolean onTopBar, ReaderApplication app) {
        // This returns exactly what getColumnIconDrawable returns, so the placeholder and the
        // local icon look the same.
        return getColumnIconDrawable(context, column, selected, gray, onTopBar, app);
    }

    private static int themeColor(ReaderApplication app) {
        // A missing app or UI config, or a blank colour, gives 0 before any parsing.
        if (app == null || app.uiConfig == null || StringUtils.isBlank(app.uiConfig.getThemeColor())) {
            return 0;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, such as an
            // unknown colour name; that also falls back to 0.
            return Color.parseColor(app.uiConfig.getThemeColor());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The app's version name, "" when it can't be read. */
    public static String getVersionName(Context context) {
        // Any failure, including the package lookup, yields an empty string rather than an
        // exception.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest sets none.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
