package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {
    final int columnId = 46;

    final int layoutSummary = 1;
    final int viewTypeTwo = 2;
    final int layoutFooter = 3;
    final int layoutBody = 4;
    final int viewTypeFive = 5;
    final int layoutTag = 6;
    final int layoutImage = 7;
    final int viewTypeEight = 8;
    final int itemCount = 9;
    final int layoutImage2 = 11;
    final int layoutImage3 = 24;
    final int layoutImage4 = 12;
    final int typeLive = 10;
    final int typeSpecial = 21;
    final int viewTypeTwentyTwo = 22;

    final int typeTopic = 25;
    final int layoutLabel = 26;
    final int layoutMedia = 27;
    final int viewTypeTwentyEight = 28;

    final int layoutPlayIcon = 13;
    final int viewTypeFourteen = 14;
    final int layoutPicCount = 15;
    final int layoutDuration = 16;
    final int layoutDurationIcon = 23;
    final int viewTypeThirtySix = 36;

    final int defaultColumnId = 37;
    final int layoutBigPic = 38;
    final int layoutLive = 39;
    final int layoutDivider = 43;
    final int viewTypeFortyFour = 44;
    final int layoutExtra = 45;

    final int layoutCount = 17;
    final int viewTypeEighteen = 18;
    final int layoutFooterTwo = 19;
    final int layoutHeader = 20;

    final int viewTypeTwentyNine = 29;
    final int viewTypeThirty = 30;
    final int viewTypeThirtyOne = 31;
    final int viewTypeThirtyTwo = 32;
    final int viewTypeThirtyThree = 33;
    final int viewTypeThirtyFour = 34;
    final int viewTypeThirtyFive = 35;
    final int viewTypeForty = 40;
    final int viewTypeFortyOne = 41;
    final int viewTypeFortyTwo = 42;
    private List<String> imageUrls = new ArrayList<String>();
    final String imagePageTag = "NewsImagePage";
    private LayoutInflater inflater = null;
    public ItemListener itemClickListener;
    public int currentPosition;
    private ArrayList<HashMap<String, String>> dataList = null;
    private ArrayList<HashMap<String, String>> cacheList = new ArrayList<HashMap<String, String>>();
    private String appId = null;
    private int parentColumnId = 0;
    private String parentColumnName = "";
    private ReaderApplication app = null;
    Activity activity;
    private String sizeParam = "&size=";// 图片大小
    private String columnId2 = "&columnId=";// 栏目id
    Context context;

    private String casNames = "";

    private boolean pendingRefresh = false;
    private int retryCount = 0;
    private boolean isSelectable = true;
    private boolean isMyFocus = false;
    private boolean scribeArticle = false;
    private boolean hasColumnStyle;
    private int columnStyle;
    private boolean nightMode = false;
    private boolean autoPlay = true;
    private boolean fromSubscribeList = false;

    private Column column;
    private String fullNodeName;

    private HashMap<String, String> adMap = null;
    private HashMap<Integer, View> viewCache;
    private String contentUrl = "";
    private String questionId = "";
    private int followCount = 0;
    private float density = 0.0F;
    private String listTitle;
    private boolean hasScore;
    private FocusData focusData;
    private boolean loaded = false;

    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    private boolean isNightMode = false;
    private int selectedFileId = -1;
    private ArrayList<HashMap<String, String>> columnItems = new ArrayList<HashMap<String, String>>();
    private final NewsColumnListFragment columnFragment;
    private AppSettings statsHelper;


    public interface ItemListener {
        public void onItemClick(int viewType, int position);
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, NewsColumnListFragment columnFragment, AppSettings statsHelper) {
        super(activty, 0, dataList);
        this.statsHelper = statsHelper;
        this.columnFragment = columnFragment;
        viewCache = new HashMap<Integer, View>();
        // A column style index of -1 marks a column whose own style is used; hasColumnStyle stays
        // false for a null column.
        if ((column != null) && column.getColumnStyleIndex() == -1) {
            hasColumnStyle = true;
        }
        this.columnStyle = columnStyle;
        // Inside an ActivityGroup child the parent activity is used, so the application and later
        // UI calls go through the top-level host; context stays the child.
        this.activity = (activty.getParent() == null) ? activty : activty
                .getParent();
        this.context = activty;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        app = (ReaderApplication) this.activity.getApplication();
        appId = app.globalAddress;

        // Gray mode is on only when getTurnGray() returns exactly 1.
        nightMode = app.specialConfig.getTurnGray() == 1 ? true : false;
        isNightMode = app.nightMode;

        parentColumnId = columnId;
        this.parentColumnName = parentColumnName;
        // customId is appended once per instance, e.g. customId 7 gives "&columnId=7"; this string
        // is a query fragment and needs a base URL before use.
        columnId2 = columnId2 + customId;
        // The result has the form "&size=<NewsListTopImageSize>&resolution=<resolution>", ready to
        // append to an image URL.
        sizeParam = sizeParam
                + context.getString(R.string.NewsListTopImageSize)+ "&resolution=" + app.resolution;

        this.column = column;
        LogUtil.debug("currentColumn===" + this.column);

        // Without a column, the parent column name is used as the node name and casNames stays
        // empty.
        if (column != null) {
            fullNodeName = column.getFullNodeName();
            casNames = column.getCasNames();
        } else {
            fullNodeName = this.parentColumnName;
        }

    }

    /**
     * Apart from the extra flag parameter, this matches the constructor above; subscribeFlag
     * itself is not stored here.
     */
    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, NewsColumnListFragment columnFragment, AppSettings statsHelper,
                           boolean subscribeFlag) {
        super(activty, 0, dataList);
        this.statsHelper = statsHelper;
        this.columnFragment = columnFragment;
        viewCache = new HashMap<Integer, View>();
        if ((column != null) && column.getColumnStyleIndex() == -1) {
            hasColumnStyle = true;
        }
        this.columnStyle = columnStyle;
        this.activity = (activty.getParent() == null) ? activty : activty
                .getParent();
        this.context = activty;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        app = (ReaderApplication) this.activity.getApplication();
        appId = app.globalAddress;

        nightMode = app.specialConfig.getTurnGray() == 1 ? true : false;
        isNightMode = app.nightMode;

        parentColumnId = columnId;
        this.parentColumnName = parentColumnName;
        columnId2 = columnId2 + customId;
        sizeParam = sizeParam
                + context.getString(R.string.NewsListTopImageSize)+ "&resolution=" + app.resolution;

        this.column = column;
        LogUtil.debug("currentColumn===" + this.column);

        if (column != null) {
            fullNodeName = column.getFullNodeName();
            casNames = column.getCasNames();
        } else {
            fullNodeName = this.parentColumnName;
        }

    }

    public void setSelectedPosition(int position) {
        // Stores a list position despite the field name; -1 means nothing is selected.
        this.selectedFileId = position;
    }

    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, AppSettings statsHelper) {
        this(activty, dataList, columnId, parentColumnName, orderId, customId, columnStyle, column, null, statsHelper);
    }

    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, AppSettings statsHelper, boolean fromSubscribeList) {
        // The flag is set by this constructor after delegating; other constructors leave
        // fromSubscribeList false.
        this(activty, dataList, columnId, parentColumnName, orderId, customId, columnStyle, column, null, statsHelper, fromSubscribeList);
        this.fromSubscribeList = fromSubscribeList;
    }

    /**
     * Convenience form with orderId and columnStyle fixed at 0 and no fragment.
     */
    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> datalist,
                           int parentColumnId, String parentColumnName,
                           int customId, Column column, AppSettings statsHelper) {
        this(activty, datalist, parentColumnId, parentColumnName, 0, customId,
                0, column, statsHelper);
    }

    public void setColumnItems(ArrayList<HashMap<String, String>> columnItems) {
        this.columnItems = columnItems;
    }


    public void setAs(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is styled before the null check below, so on first use the background helper
        // receives null; a recycled row keeps whatever it was given until it is styled again here.
        BackgroundUtils.apply(context, convertView, app.getTypeface());
        int type = getItemViewType(position);
        // Module rows are never recycled: each call inflates a fresh view through getModuleView
        // and returns before the ViewHolder path, so convertView is ignored for these types.
        if (isSpecialViewType(type)) {
            LogUtil.debug("AAA-city-currentID:"+position);
            LogUtil.debug("AAA-city-dataListsize:"+dataList.size());
            // This path reads the backing list directly, so position must be within
            // dataList.size(); a position past the end throws IndexOutOfBoundsException.
            HashMap<String, String> articlesMap = dataList.get(position);
            // The "module" value is a JSON string; if it is missing or unparsable, module is null
            // and getModuleView still receives the null.
            InsertModuleBean module = JsonUtils.fromJson(articlesMap.get("module"),
                    InsertModuleBean.class);
            // Any exception during the repair below is swallowed, so the module goes on to be
            // shown with whatever columns and articles it had at that point.
            try {
                if (module != null) {
                    // Gson may leave columns as a parsed structure rather than text; when its
                    // toString() is not valid JSON, it is re-serialised so later code can parse it
                    // as a JSON string.
                    if (module.columns != null
                            && !StringUtils.isBlank(module.columns.toString())
                            && !JsonValidator.isValidJson(module.columns
                            .toString())) {
                        module.columns = new Gson().toJson(module.columns);
                    }
                    if (module.articles != null
                            && !StringUtils.isBlank(module.articles.toString())
                            && !JsonValidator.isValidJson(module.articles
                            .toString())) {
                        module.articles = new Gson().toJson(module.articles);
                    }
                }
            } catch (Exception e) {
            }
            return getModuleView(position, module, type);
        } else if (convertView == null || convertView.getTag() == null) {
            convertView = createItemView(type, convertView, parent);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        LogUtil.debug("AAA-city-dataListsize:"+dataList.size());
        // Binding receives the whole list and the position as well as the row map, so the holder
        // can look at neighbouring items.
        holder.bindView(dataList.get(position), context,
                convertView, app, type, dataList, position);// 绑定数据
        return convertView;
    }

    /**
     * viewCache is emptied on every data change so views built for old positions are not reused
     * for shifted data.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The cache is cleared after super has already announced the change, so a synchronous
        // re-layout during that call can still read stale entries.
        viewCache.clear();
    }

    final class FiveTextHolder extends ViewHolder {
        TextView countText;
        TextView answerLabelView;
        TextView attentionNumber;
        TextView attentionButton;
        TextView attentionCountView;
    }


}
