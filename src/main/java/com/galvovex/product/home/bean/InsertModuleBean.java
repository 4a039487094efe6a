/*
 * Holds one inserted home module as Gson parses it from JSON through objectFromData, with each
 * field filled from the JSON key of the same name. One instance carries display flags, a target
 * column, hot-word tabs (TopWords with their groups and columns) and a ModuleData payload. Every
 * nested type implements Serializable, so the whole tree can go through Java serialization.
 */
package com.galvovex.product.home.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class InsertModuleBean implements Serializable{

    /**
     * Two constant sets follow, and both use the values 0 to 6, so a number alone does not show
     * which set it belongs to; compare a field only against the set meant for it.
     */
    public static final int MODULE_TYEPE_COLUMNS = 0;// 普通专栏
    public static final int MODULE_TYEPE_COLUMN = 1;// 订阅专栏
    public static final int MODULE_TYEPE_SPECIAL = 2;// 问政栏目
    public static final int MODULE_TYEPE_ARTICLES = 3;// 热点列表
    public static final int MODULE_TYEPE_LIVECOLUMN = 4;// 直播
    public static final int MODULE_TYEPE_HOTSEARCH = 5;// 热搜
    public static final int MODULE_TYEPE_VIDEOS = 6;// 视频专栏

    public static final int MODULE_TYPE_NORMAL_COLUMN = 0;
    public static final int MODULE_TYPE_SUBCRIBE_COLUMN = 1;
    public static final int MODULE_TYPE_QUESTION_BAR = 2;
    public static final int MODULE_TYPE_ASK = 3;// 问政
    public static final int MODULE_TYPE_ACTIVITY = 4;// 活动页
    public static final int MODULE_TYPE_XYSELFMEDIA = 5;// 自媒体页
    public static final int MODULE_TYPE_XYARTICLE = 6;// 文章页

    public int moduleID;
    public String moduleName;
    public String mark;
    public String markIcon;
    public int markType;
    public String markTag;
    public int module;//0点击后加载column模板，1点击后打开专栏模版
    public boolean markColor;//true黄色，false红色
    public String icon;
    public String name;
    public int position;
    public TargetColumn targetColumn;
    public int style;
    public List<TopWords> tops;
    /**
     * Gson builds the object through the default constructor, so a missing key leaves this
     * initializer's value in place; hasMore keeps its false default the same way.
     */
    public int topStyle=0;// 是否有热词模块

    // 为1时显示Type，为2时显示热搜，为3时显示问政，为4时显示预约和迷你直播
    // 为5时显示自媒体,6时显示文章
    public int type;
    public String subIDs;
    public String datalistStr;

    public ModuleData data;
    /**
     * Declared as Object, so Gson fills these with its generic maps, lists, strings or Double
     * numbers, and readers must cast them.
     */
    public Object columns;
    public Object articles;

    /**
     * 标示 列表列数
     * = 0 默认：3
     */
    public int showType;

    public int count;
    /**
     * Package-private, yet Gson still fills it from the JSON key of the same name; showMore()
     * turns it into a boolean.
     */
    int showMore;

    public boolean hasMore = false;// 是否有更多标记，default为false没有更多

    public int getTopStyle() {
        return topStyle;
    }

    public void setTopStyle(int topStyle) {
        this.topStyle = topStyle;
    }


    public List<TopWords> getTops() {
        return tops;
    }

    public void setTops(List<TopWords> tops) {
        this.tops = tops;
    }

    /**
     * One hot-word tab holding its text, a type code, and lists of groups and columns. The fields
     * are private, so Gson sets them by reflection and callers go through the getters.
     */
    public static class TopWords implements Serializable{

        private String top;
        private int type;
        private List<GroupsBean> groups;
        private List<ColumnsBean> columns;

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupsBean> groups) {
            this.groups = groups;
        }

        public List<ColumnsBean> getColumns() {
            return columns;
        }

        public void setColumns(List<ColumnsBean> columns) {
            this.columns = columns;
        }

        public static class GroupsBean implements Serializable{

            private int group;
            private String groupName;

            public int getGroup() {
                return group;
            }

            public void setGroup(int group) {
                this.group = group;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }

        public static class ColumnsBean implements Serializable{

            private int column;
            private String columnName;

            public int getColumn() {
                return column;
            }

            public void setColumn(int column) {
                this.column = column;
            }

            public String getColumnName() {
                return columnName;
            }

            public void setColumnName(String columnName) {
                this.columnName = columnName;
            }
        }
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing InsertModuleBean; its
     * style is a String while the outer style is an int.
     */
    public class TargetColumn implements Serializable{
        public int id;
        public String style;
        public String icon;
    }

    /**
     * Any positive count gives true; zero, a negative value or a missing key (default 0) gives
     * false.
     */
    public boolean showMore() {
        if (showMore > 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * A static nested payload holding a type code, the link ids and list, which stays an unparsed
     * string.
     */
    public static class ModuleData implements Serializable{
        public int type;
        // 提供linkIDs为新频道的专栏id，为0时表示取全部专栏
        public String linkIDs;
        public String list;
    }

    /**
     * Builds a new Gson on each call; null or empty input returns null and malformed JSON throws
     * JsonSyntaxException.
     */
    public static InsertModuleBean objectFromData(String str) {

        return new Gson().fromJson(str, InsertModuleBean.class);
    }

}
