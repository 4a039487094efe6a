/*
 * Shared string constants naming media types, document types and the keys used to record
 * audio-service state.
 */
package com.galvovex.product.digital;

public class MediaType2 {
    //媒体类型
    public static String txtType = "txt";
    public static String imageType = "image";
    public static String videoType = "video";
    public static String audioType = "audio";
    /**
     * Key under which one of the media type values above is stored.
     */
    public static String mediaTypeKey = "media_type";
    /**
     * 文档类型
     */
    public static String pptType = "ppt";
    public static String wordType = "word";
    public static String excelType = "excle";
    public static String pdfType = "pdf";
    public static String zipType = "zip";

    /**
     * 音频服务状态
     */
    public static String audioServiceCreateKey = "audioServiceCreate";
    public static String audioFloatPermissionKey = "audioFloatPermission";
}
