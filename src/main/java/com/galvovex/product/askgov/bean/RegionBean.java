package com.galvovex.product.askgov.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A region of the ask-gov form (the site's REGION category list): a city with its districts.
 */
public class RegionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int catID;
    public String catName;
    public List<Children> children;

    public List<Children> getChildren() {
        return children;
    }

    public static class Children implements Serializable {

        private static final long serialVersionUID = 1L;

        public int catID;
        public String catName;
    }
}
