/*
 * Inflates a header with a time label and four columns, each with a name, a price, a change text
 * and a change icon. The views go into static lists so that static setters can update the header
 * without holding an instance. Every new instance clears those lists and points them, and
 * timeText, at its own views, so updates reach only the most recently built header. setShareData
 * fills the columns by position from maps keyed "name", "price", "change" and "chg".
 */
package com.galvovex.product.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DataColumnHeaderView extends LinearLayout {

    private DataColumnHeaderView self = null;
    private Context context  = null;
    public Activity activity = null;
    LayoutInflater inflater;

    private View headerView;
    /**
     * This is static, so it refers to the label of the latest instance, and it stays null until
     * one is built.
     */
    private static TextView timeText;
    private TextView nameText1,nameText2,nameText3,nameText4;
    private TextView priceText1,priceText2,priceText3,priceText4;
    private TextView changeText1,changeText2,changeText3,changeText4;
    private ImageView changeImage1,changeImage2,changeImage3,changeImage4;

    /**
     * There are always four entries per list after bindViews, with index i for column i+1.
     */
    private static ArrayList<TextView> nameViews = new ArrayList<TextView>();
    private static ArrayList<TextView> priceViews = new ArrayList<TextView>();
    private static ArrayList<TextView> changeViews = new ArrayList<TextView>();
    private static ArrayList<ImageView> changeIcons = new ArrayList<ImageView>();

    private ArrayList<HashMap<String ,String>> rows = new ArrayList<HashMap<String ,String>>();
    private int columnIndex = 0;
    private String titleKey = "";
    private String unitKey = "";

    private ArrayList<HashMap<String ,Object>>  shareData = new ArrayList();

    public DataColumnHeaderView(Context context, ArrayList<HashMap<String ,String>>  rows,
                                 int columnIndex, String titleKey, String unitKey) {
        super(context);
        // init runs before the fields below are assigned, so inflating and binding cannot depend
        // on them.
        init(context);

        this.rows = rows;
        this.columnIndex = columnIndex;
        this.titleKey = titleKey;
        this.unitKey = unitKey;
    }

    /**
     * 初始化视图
     * @param act
     */
    private void init(Context act) {
        self = this;
        context = act;
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout as a child of this LinearLayout.
        headerView = inflater.inflate(R.layout.datacolumn_headerview, self);
        bindViews(headerView);
    }

    private void bindViews(View headerView) {
        timeText = (TextView) headerView.findViewById(R.id.datacolumn_header_time);
        nameText1 = (TextView) headerView.findViewById(R.id.datacolumn_header_title1);
        nameText2 = (TextView) headerView.findViewById(R.id.datacolumn_header_title2);
        nameText3 = (TextView) headerView.findViewById(R.id.datacolumn_header_title3);
        nameText4 = (TextView) headerView.findViewById(R.id.datacolumn_header_title4);
        priceText1 = (TextView) headerView.findViewById(R.id.datacolumn_header_price1);
        priceText2 = (TextView) headerView.findViewById(R.id.datacolumn_header_price2);
        priceText3 = (TextView) headerView.findViewById(R.id.datacolumn_header_price3);
        priceText4 = (TextView) headerView.findViewById(R.id.datacolumn_header_price4);
        changeText1 = (TextView) headerView.findViewById(R.id.datacolumn_header_changetext1);
        changeText2 = (TextView) headerView.findViewById(R.id.datacolumn_header_changetext2);
        changeText3 = (TextView) headerView.findViewById(R.id.datacolumn_header_changetext3);
        changeText4 = (TextView) headerView.findViewById(R.id.datacolumn_header_changetext4);

        changeImage1 = (ImageView) headerView.findViewById(R.id.datacolumn_header_changeimage1);
        changeImage2 = (ImageView) headerView.findViewById(R.id.datacolumn_header_changeimage2);
        changeImage3 = (ImageView) headerView.findViewById(R.id.datacolumn_header_changeimage3);
        changeImage4 = (ImageView) headerView.findViewById(R.id.datacolumn_header_changeimage4);

        // Clearing before adding keeps each list at exactly four entries, even after several
        // instances are built.
        nameViews.clear();
        nameViews.add(nameText1);
        nameViews.add(nameText2);
        nameViews.add(nameText3);
        nameViews.add(nameText4);
        priceViews.clear();
        priceViews.add(priceText1);
        priceViews.add(priceText2);
        priceViews.add(priceText3);
        priceViews.add(priceText4);
        changeViews.clear();
        changeViews.add(changeText1);
        changeViews.add(changeText2);
        changeViews.add(changeText3);
        changeViews.add(changeText4);

        changeIcons.clear();
        changeIcons.add(changeImage1);
        changeIcons.add(changeImage2);
        changeIcons.add(changeImage3);
        changeIcons.add(changeImage4);
    }

    public static void setDataTimeText(String timeStr){
        // The time is ignored until a header exists, and also when timeStr is blank.
        if(timeText != null && !StringUtils.isBlank(timeStr)){
            timeText.setText(timeStr);
        }
    }

    public static void  setShareData(ArrayList<HashMap<String ,Object>> sharedData){
        bindShareData(sharedData);
    }

    /**
     * Index i in sharedData fills column i. The list must hold at most four entries, or get(i) on
     * the view lists throws. Null or empty maps are skipped and leave their column unchanged.
     */
    private static void bindShareData(ArrayList<HashMap<String ,Object>> sharedData){
        if(sharedData != null && sharedData.size()>0){
            int len = sharedData.size();
            for(int i=0; i<len; i++){
                HashMap<String ,Object> m = sharedData.get(i);
                if(m != null && m.size()>0){
                    // These values must be Strings, or the cast throws.
                    String name = (String)m.get("name");
                    String price = (String)m.get("price");
                    String change = (String)m.get("change");
                    // "chg" must map to a non-null Integer, because unboxing a null throws. For
                    // example, 5 shows the rise icon, -2 shows the down icon and 0 hides the icon.
                    int chg = (Integer) m.get("chg");
                    // A zero change hides the icon; a nonzero value shows it again.
                    changeIcons.get(i).setVisibility(View.VISIBLE);
                    if(chg == 0){
                        changeIcons.get(i).setVisibility(View.GONE);
                    } else if(chg > 0){
                        changeIcons.get(i).setImageResource(R.drawable.rise);
                    } else {
                        changeIcons.get(i).setImageResource(R.drawable.down);
                    }
                    nameViews.get(i).setText(name);
                    priceViews.get(i).setText(price);
                    changeViews.get(i).setText(change);
                }
            }
        }
    }

}
