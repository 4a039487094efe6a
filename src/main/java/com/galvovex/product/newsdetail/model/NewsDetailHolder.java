/*
 * Carries what a detail page needs for one item: type, PDF flag, file id, position, count and
 * image list, plus a DetailResponse built from an e-paper detail response. The fields are public
 * and are also exposed through getters.
 */
package com.galvovex.product.newsdetail.model;

import com.galvovex.product.digital.epaper.bean.EpaperNewsDetailResponse;
import com.galvovex.product.newsdetail.bean.DetailResponse;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;

import java.util.ArrayList;

public class NewsDetailHolder {
    public ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> getImageList() {
        return imageList;
    }
    public DetailResponse detailResponse;

    public int getType() {
        return type;
    }

    public boolean isPdf() {
        return isPdf;
    }

    public String getFileId() {
        return fileId;
    }
    public int getPosition() {
        return position;
    }

    public int type;
    public boolean isPdf;
    public String fileId;
    public String title;
    public int position;
    public int count;
    public ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> imageList;

    /**
     * Copies title, fileId, shareUrl and subtitle from epaperDetailResponse into a new
     * DetailResponse, so that argument must not be null. The holder's own title field is not set
     * here and stays null, and imageList is stored as the reference given.
     */
    public NewsDetailHolder(int type, boolean isPdf, String fileId, int position, ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> imageList, int count, EpaperNewsDetailResponse epaperDetailResponse) {
        this.type = type;
        this.isPdf = isPdf;
        this.fileId = fileId;
        this.position = position;
        this.imageList = imageList;
        this.count = count;
        this.detailResponse = new DetailResponse();
        detailResponse.setTitle(epaperDetailResponse.title);
        detailResponse.setFileId(epaperDetailResponse.fileId);
        detailResponse.setShareUrl(epaperDetailResponse.shareUrl);
        detailResponse.setSubtitle(epaperDetailResponse.subtitle);
    }

}
