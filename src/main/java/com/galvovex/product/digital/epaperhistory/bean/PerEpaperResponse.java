/*
 * Holds one paper's issue dates; the fragment opens dates[0] and offers all of them in its date
 * chooser, falling back to the paper list's date when this list is null or empty.
 */
package com.galvovex.product.digital.epaperhistory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getPaperDates: the issues of one paper, newest first.
 */
public class PerEpaperResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<DatesBean> dates;

    public static class DatesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The issue date, e.g. "2019-03-01", as getPaperLayouts takes it. */
        public String date;
        /** The front page picture of that issue. */
        public String picUrl;
    }
}
