/*
 * Declares the BaseView callbacks for a news detail screen. They cover a status update keyed by an
 * int id, the full NewsDetailResponse, a share title and link, individual article fields and a
 * related list of string maps. Comments arrive through two callbacks: a first list with a count,
 * and a separate one for more comments.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface NewsDetailView extends BaseView {
    void updateStatus(int id, boolean status);

    void showNewsDetail(NewsDetailResponse newsDetailResponse);
    void showShareInfo(String shareTitle, String shareLink);

    void showArticleInfo(String author, String publishTime, String share_link, String title, String summary, String cover);

    void showRelatedList(ArrayList<HashMap<String, String>> relatedData);

    void showComments(ArrayList<Comment> arrComment, int srcCommentCount);

    void showMoreComments(ArrayList<Comment> arrComment);

}
