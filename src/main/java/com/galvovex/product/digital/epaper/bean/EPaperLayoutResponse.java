/*
 * Holds one issue's pages in display order, each with its picture, PDF and article entries.
 * EpaperFragment shows layouts[i].picUrl as pager page i, lists that page's titles on a tap, and
 * passes the chosen fileId on to the detail screen.
 */
package com.galvovex.product.digital.epaper.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getPaperLayouts: the pages (layouts) of one issue with their articles. Cached per
 * paper and date by EpaperRepository.
 */
public class EPaperLayoutResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String date;
    public List<LayoutsBean> layouts;

    public static class LayoutsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public int id;
        /** Page number, e.g. "01". */
        public String sn;
        /** Page name, e.g. "要闻". */
        public String name;
        public String picUrl;
        public String pdfUrl;
        /**
         * May be null or empty; the fragment then shows a no-articles toast instead of a list.
         */
        public List<ArticleBean> list;
    }

    public static class ArticleBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The id getPaperArticle takes. */
        public int fileId;
        public String title;
        public String subtitle;
    }
}
