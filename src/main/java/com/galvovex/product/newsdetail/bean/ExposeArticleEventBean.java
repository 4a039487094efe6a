/*
 * Immutable event that carries only the reported article's int id, set in the constructor.
 */
package com.galvovex.product.newsdetail.bean;

/**
 * EventBus event: the user reported (exposed) an article, so lists refresh their filtered
 * articles.
 */
public class ExposeArticleEventBean {

    private int articleId;

    public ExposeArticleEventBean(int articleId) {
        this.articleId = articleId;
    }

    public int getArticleId() {
        return articleId;
    }
}
