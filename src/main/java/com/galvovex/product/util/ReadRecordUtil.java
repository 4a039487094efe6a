/*
 * Keeps a local history of read articles in ReadRecord rows. Saving upserts by file id, listing
 * returns the history newest first, and clearing deletes all rows.
 */
package com.galvovex.product.util;

import android.content.Context;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.digital.callback.EpaperCallback;

import java.util.HashMap;
import java.util.List;

public class ReadRecordUtil {

	public static void saveReadRecord(HashMap<String, String> bean) {
		try {
			int fileId = MapUtils.getInt(bean,"fileId");
			// Finds an existing row with this file id and data type 100, oldest read first, so
			// reading an article again updates that row instead of adding another.
			List<ReadRecord> listRR = ReadRecord.find(ReadRecord.class,
					"fileid = ? and datatype = ?",
					new String[] { String.valueOf(fileId),String.valueOf(100) }, null, "readTime", null);
			ReadRecord rr = null;
			if (listRR != null && listRR.size() > 0) {
				rr = listRR.get(0);
			}
			if (rr == null)
				rr = new ReadRecord();
			rr.title = MapUtils.getString(bean,"title");
			rr.publishtime = MapUtils.getString(bean,"publishtime");
			rr.readtime = System.currentTimeMillis();// 阅读时间
			rr.articletype = MapUtils.getInt(bean,"articleType");// 帖子类型
			rr.datatype = 100;
			rr.source = MapUtils.getString(bean,"source");
			rr.tag = MapUtils.getString(bean,"tag");// 标签
			rr.readCount = MapUtils.getString(bean,"countClick");//阅读数
			// The thumbnail falls back from picSmall to picMiddle to picBig and takes the first
			// one that is not blank.
			String urlStr = MapUtils.getString(bean,"picSmall");
			if (StringUtils.isBlank(urlStr))
				urlStr = MapUtils.getString(bean,"picMiddle");
			rr.imageurl = StringUtils.isBlank(urlStr) ? MapUtils.getString(bean,"picBig") : urlStr;
			rr.fileid = fileId;// 文件id
			rr.json = MapUtils.toJson(bean);
			rr.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static List<ReadRecord>listRecords(Context content,ReaderApplication application,int page,EpaperCallback<List> callback){
		List<ReadRecord>resultList=null;
		// Only page 0 returns data: every record, sorted by readTime descending. Any other page,
		// or a failed query, returns null.
		if(page==0){
			try {
				List<ReadRecord>resultList2=ReadRecord.listAll(ReadRecord.class, "readTime desc");
				resultList=resultList2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}
	public static boolean clearRecords(){
		boolean isDelete=false;
		try {
			// Returns true only when at least one row was deleted, so an empty history gives
			// false.
			if(ReadRecord.deleteAll(ReadRecord.class)>0){
				isDelete= true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDelete;
	}
}
