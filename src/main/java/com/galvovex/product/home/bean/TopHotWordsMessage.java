/*
 * Carries one flag saying whether hot words have news; the constructor sets it and the setter can
 * change it later.
 */
package com.galvovex.product.home.bean;

public class TopHotWordsMessage {

    private boolean hasNews=false;

    public TopHotWordsMessage(boolean hasNews) {
        this.hasNews = hasNews;
    }

    public boolean isHasNews() {
        return hasNews;
    }

    public void setHasNews(boolean hasNews) {
        this.hasNews = hasNews;
    }
}
