/*
 * Holds the papers the fragment switches between; the fragment takes the first one when none is
 * selected and matches entries by id when the list is refreshed.
 */
package com.galvovex.product.digital.epaperhistory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getPapers: the site's newspapers. Cached whole by EpaperRepository, so it and its
 * parts are Serializable.
 */
public class EPaperResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<PapersBean> papers;

    public static class PapersBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The paper id that getPaperDates and getPaperLayouts take. */
        public int id;
        public String name;
        public String code;
        public String icon;
        /** The newest issue date, e.g. "2019-03-01". */
        public String date;

        @Override
        public String toString() {
            // Prints only id, name and date, leaving code and icon out of log lines.
            return "PapersBean{id=" + id + ", name='" + name + "', date='" + date + "'}";
        }
    }

    @Override
    public String toString() {
        return "EPaperResponse{papers=" + papers + "}";
    }
}
