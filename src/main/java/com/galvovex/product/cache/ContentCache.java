/*
 * Static helpers that connect the app's screens to its server. They build request URLs and cache
 * keys, have one shared network client save column, article, front-page and favorites responses
 * into per-folder cache files, and read those files back as Column lists or as lists of string
 * maps. Column data moves in a fixed order: downloadColumns writes the server response,
 * fetchColumns parses it and records its version, and mergeColumns combines it with the locally
 * stored chosen and unchosen files, rewrites both files and sets the shared columnsChanged flag.
 * The posting helpers upload local images or video first and then submit the form or JSON body
 * with the returned URLs. Bitmap helpers read EXIF rotation, rotate, decode at reduced size and
 * save JPEGs.
 */
package com.galvovex.product.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.bean.NewsColumnAttBean;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.provider.NewsColumnAttDb;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentCache {

	/**
	 * One client shared by every download and fetch in the class, created when the class loads.
	 */
	private static NetworkClient client = new NetworkClient();
	/**
	 * Written only by mergeColumns, on each call. It is true when the server gave no columns, or
	 * when the stored lists have one entry more than the server list (whether or not every column
	 * matched). It is false in the remaining cases.
	 */
	public static boolean columnsChanged;

	/**
	 * 构造内容页文章缓存的键名，该键名作为本地写入自定义文件名的部分
	 * 
	 * @param cachePreKey
	 *            缓存名字的前缀
	 * @param columnId
	 *            文稿所属栏目的id
	 * @param lastFileId
	 *            最后一篇文章的id
	 * @param count
	 *            获取的篇数
	 */
	public static String buildArticleKey(String cachePreKey, int columnId,
			int lastFileId, int count) {

		// Joins the parts with fixed separators and then appends the site id with no separator
		// after the count. For example, prefix "getArticles", column 5, lastFileId 0, count 20 and
		// site 1 give "getArticles_columnId_5_lastFileId_0_count_201". The writer and the reader
		// of a cache file must build the same key.
		StringBuffer keyBuffer = new StringBuffer();

		keyBuffer.append(cachePreKey);
		keyBuffer.append("_columnId_");
		keyBuffer.append(columnId);
		keyBuffer.append("_lastFileId_");
		keyBuffer.append(lastFileId);
		keyBuffer.append("_count_");
		keyBuffer.append(count);
		keyBuffer.append(ReaderApplication.siteId);
		return keyBuffer.toString();
	}

	/**
	 * 构造栏目缓存的键名，该键名作为本地写入自定义文件名的部分
	 * 
	 * @param cachePreKey
	 *            缓存名字的前缀
	 * @param siteId
	 *            站点Id
	 * @param parentColumnId
	 *            父栏目的Id
	 */
	public static String buildColumnKey(String cachePreKey, int siteId,
			int parentColumnId) {
		// Gives, for example, "getColumns_siteId_1_parentColumnId_3". downloadColumns saves under
		// this key and fetchColumns reads it back, so both must pass the same prefix.
		StringBuffer cacheColumnKey = new StringBuffer();
		cacheColumnKey.append(cachePreKey);
		cacheColumnKey.append("_siteId_");
		cacheColumnKey.append(siteId);
		cacheColumnKey.append("_parentColumnId_");
		cacheColumnKey.append(parentColumnId);
		return cacheColumnKey.toString();
	}

	/**
	 * 从本地存储的自定义栏目文件中加载添加的栏目
	 * 
	 * @param context
	 * @param parentColumnId
	 */
	public static ArrayList<Column> loadChosenColumns(Context context,
			int parentColumnId) {

		// Returns an empty list when the file is absent or reads as null. Otherwise it returns
		// whatever JsonUtils.parseColumns produces, which the guard below allows to be null.
		// mergeColumns rewrites this file on every merge.
		ArrayList<Column> addedColumns = new ArrayList<Column>();
		// 获取本地存储
		File columnFile = FileStore.getFile(context,
				parentColumnId + File.separator + "CustomColumn",
				"chosenColumn", FileStore.localStorageType);
		LogUtil.info("自定义栏目文件是否存在==" + columnFile.exists());
		if (columnFile.exists()) {
			String strLocalCustomColumns = FileStore.readFile(columnFile);
			LogUtil.info("读取自定义栏目文件中的数据==" + strLocalCustomColumns);
			if (strLocalCustomColumns != null) {
				addedColumns = JsonUtils.parseColumns(strLocalCustomColumns);
				if (addedColumns != null && addedColumns.size() > 0) {
					for (int i = 0; i < addedColumns.size(); i++) {
						LogUtil.info("读取自定义栏目文件," + i + "=="
								+ addedColumns.get(i).toString());
					}
				}
			}
		}
		return addedColumns;
	}

	/**
	 * 从本地存储的自定义栏目文件中加载没有添加的栏目
	 * 
	 * @param context
	 * @param parentColumnId
	 */
	public static ArrayList<Column> loadUnchosenColumns(Context context,
			int parentColumnId) {

		// Mirror of loadChosenColumns for the unChosenColumn file in the same folder. When
		// mergeColumns seeds this file from the server, the placeholder column comes first, and
		// mergeColumns walks the list from index 1 to skip that slot.
		ArrayList<Column> unaddedColumns = new ArrayList<Column>();
		// 获取本地存储
		File columnFile = FileStore.getFile(context,
				parentColumnId + File.separator + "CustomColumn",
				"unChosenColumn", FileStore.localStorageType);
		LogUtil.info("自定义栏目文件是否存在==" + columnFile.exists());
		if (columnFile.exists()) {
			String strLocalCustomColumns = FileStore.readFile(columnFile);
			LogUtil.info("读取自定义栏目中没有选择的数据==" + strLocalCustomColumns);
			if (strLocalCustomColumns != null) {
				unaddedColumns = JsonUtils
						.parseColumns(strLocalCustomColumns);
				if (unaddedColumns != null && unaddedColumns.size() > 0) {
					for (int i = 0; i < unaddedColumns.size(); i++) {
						LogUtil.info("读取自定义栏目中没有选择的数据,"+i+"=="
								+ unaddedColumns.get(i).toString());
					}
				}
			}
		}
		return unaddedColumns;
	}

	/**
	 * 从本地缓存的栏目文件中读取该栏目下的子栏目
	 * 
	 * @param context
	 * @param siteId
	 * @param parentColumnId
	 */
	public static ArrayList<Column> fetchColumns(Context context, int siteId,
			int parentColumnId) {
		// Reads the file that downloadColumns saved under the same folder and key. The file must
		// hold an object whose "data" object has a numeric "version" and a "columns" array.
		// columnId, columnName and topCount are required; every other field has a default.
		ArrayList<Column> tempColumns = new ArrayList<Column>();

		JSONArray jsonColumns = new JSONArray();
		String cacheColumnKey = ContentCache.buildColumnKey("getColumns",
				siteId, parentColumnId);
		FileInputStream muFile = null;
		File columnFile = FileStore.getFile(context, "FounderReader"
				+ File.separator + parentColumnId, cacheColumnKey,
				FileStore.getCacheStorageType());
		try {

			// A missing file returns the empty list and leaves the stored version untouched.
			if (columnFile.exists()) {

				muFile = new FileInputStream(columnFile);

				String strColumns = FileStore.readString(muFile);
				System.out.println("getColumnsByAttId：strColumns==="
						+ strColumns);
				LogUtil.info("getColumnsByAttId：strColumns===" + strColumns);
				long siteAttTimeStamp = 0;
				if (strColumns != null) {
					JSONObject messageJsonObj = new JSONObject(strColumns);

					// getJSONObject throws when "data" is absent, so that case ends in the catch
					// below with an empty list instead of reaching the null check.
					JSONObject columnsJsonObj = messageJsonObj
							.getJSONObject("data");
					if (columnsJsonObj != null) {
						siteAttTimeStamp = columnsJsonObj
								.getLong("version");
						jsonColumns = (JSONArray) columnsJsonObj.get("columns");
						LogUtil.info("getColumnsByAttId===columnArray==="
								+ jsonColumns);
					}
				}

				int columnSize = 0;
				if (jsonColumns != null) {
					columnSize = jsonColumns.length();
				}
				if (columnSize != 0) {

					// If an item lacks a required field, the exception ends the loop early. The
					// columns already added are still returned, and the version below is not
					// saved.
					tempColumns = new ArrayList<Column>();
					for (int i = 0; i < columnSize; i++) {
						JSONObject itemObj = (JSONObject) jsonColumns
								.get(i);
						Column column = new Column();
						column.setColumnId(itemObj.getInt("columnId"));
						column.setColumnName(itemObj.getString("columnName"));
						column.setPhoneIcon(itemObj.optString("phoneIcon",""));
						column.setPadIcon(itemObj.optString("padIcon",""));
						column.setLinkUrl(itemObj.optString("linkUrl", ""));
						column.setColumnTopNum(itemObj.getInt("topCount"));
						column.setColumnType(itemObj.optString(
								"columnType", "0"));
						column.setColumnStyle(itemObj.optString("columnStyle",
								"0"));
						column.setColumnValue(itemObj.optString("columnvalue",
								""));
						// The show flag comes from the "noShowcolumn" field and defaults to false.
						// mergeColumns splits the server columns on this flag.
						column.setShowcolumn(itemObj.optBoolean("noShowcolumn",false));
						column.setForbidden(itemObj.optBoolean("isForbidden", false));
						column.setDescription(itemObj.optString("description", ""));
						column.setFullNodeName(itemObj.optString("fullNodeName",""));
						
						tempColumns.add(column);
					}
					// The version is recorded only after at least one column parsed. The parent
					// column id goes in as the attribute type, along with the site id.
					NewsColumnAttBean newsColumnAttBean = new NewsColumnAttBean();
					newsColumnAttBean.setNewsColumnAttType(parentColumnId);
					newsColumnAttBean.setNewsColumnAttVersion(siteAttTimeStamp);
					newsColumnAttBean.setNewsSiteId(siteId);

					saveColumnAtt(context, newsColumnAttBean, siteAttTimeStamp);
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
			e.getMessage();

		} finally {

			if (muFile != null) {
				try {
					muFile.close();
				} catch (IOException e) {
				}
			}

		}

		return tempColumns;
	}

	/**
	 * 合并服务器上的栏目以及本地的栏目文件数据
	 * 
	 * @param context
	 * @param siteId
	 * @param parentColumnId
	 * @return 已选择的栏目
	 */
	public static ArrayList<Column> mergeColumns(Context context, int siteId,
			int parentColumnId) {

		// Returns the chosen list and rewrites both local files. Trace for a first run with no
		// local files, where the server lists A (show flag false) and B (flag true): unchosen
		// becomes [placeholder, B] and chosen becomes [A]. The combined list then has 3 entries,
		// one more than the server's 2. Both server columns match, so columnsChanged is set true
		// and [A] is written as the chosen file.
		ArrayList<Column> garbageColumns = new ArrayList<Column>();

		ArrayList<Column> addedColumns = new ArrayList<Column>();

		ArrayList<Column> unaddedColumns = new ArrayList<Column>();

		// 服务端的栏目数据
		ArrayList<Column> serverColumns = new ArrayList<Column>();
		addedColumns = loadChosenColumns(context, parentColumnId);
		unaddedColumns = loadUnchosenColumns(context, parentColumnId);
		serverColumns = fetchColumns(context, siteId, parentColumnId);

		// 过滤服务端栏目
		ArrayList<Column> sevColumnsCanShowTrue = new ArrayList<Column>();
		ArrayList<Column> sevColumnsCanShowFalse = new ArrayList<Column>();

		
		//加一个表示栏目
		Column column = new Column();
		column.setColumnId(-1);
		column.setColumnName("测试");
		column.setShowcolumn(true);

		sevColumnsCanShowTrue.add(0, column);
		
		for (int i = 0; i < serverColumns.size(); i++) {
			Column sColumn = serverColumns.get(i);
			if (sColumn.isShowcolumn()) {
				sevColumnsCanShowTrue.add(sColumn);
			} else {
				sevColumnsCanShowFalse.add(sColumn);
			}
		}

		// 如果本地没有未选择的栏目，用服务端栏目赋值
		if (sevColumnsCanShowTrue.size() > 0) {
			if (unaddedColumns == null || unaddedColumns.size() <= 0) {

				unaddedColumns = sevColumnsCanShowTrue;

				addedColumns = sevColumnsCanShowFalse;

			}
		}

		// Combined local view, with unchosen columns first and chosen after. Its first entry is
		// the placeholder when the unchosen list was seeded above.
		ArrayList<Column> tempColumns = new ArrayList<Column>();

		// 本地（包含添加和未添加的栏目）
		if (unaddedColumns != null) {
			tempColumns.addAll(unaddedColumns);
		}
		if (addedColumns != null) {
			tempColumns.addAll(addedColumns);
		}

		if (serverColumns != null && serverColumns.size() > 0) {
			// 本地没有数据
			if (tempColumns.size() <= 0) {
				columnsChanged = false;
			}
			else {
				// This branch is taken when the local lists hold exactly one entry more than the
				// server, the placeholder, and compares them entry by entry. Any other size means
				// the server set grew or shrank.
				if (serverColumns.size() == tempColumns.size() - 1) {
					LogUtil.info("AAAA-1");
					int barch = 0;
					// Counts the server columns that have a local entry, from index 1, with the
					// same name, type and top count. The break keeps one server column from being
					// counted twice.
					for (int j = 0; j < serverColumns.size(); j++) {
						LogUtil.info("AAAA-1.0");
						for (int k = 1; k < tempColumns.size(); k++) {
							LogUtil.info("sColumnName==="
									+ serverColumns.get(j).getColumnName()
									+ ",tColumnName==="
									+ tempColumns.get(k).getColumnName());
							if (serverColumns.get(j).getColumnName()
									.equals(tempColumns.get(k).getColumnName())
									&& serverColumns.get(j).getColumnType() == tempColumns
											.get(k).getColumnType()
									&& serverColumns.get(j).getColumnTopNum() == tempColumns
											.get(k).getColumnTopNum()) {

								barch++;
								break;
							}
						}
					}
					LogUtil.info("AAAA-1.1:" + barch);
					LogUtil.info("AAAA-1.2:" + serverColumns.size());

					// 判断栏目是否发生改变
					if (barch < serverColumns.size()) {
						LogUtil.info("AAAA-1.3");
						columnsChanged = true;
					} else {
						LogUtil.info("AAAA-1.4");
						// 将服务器上的栏目的名字更新到本地栏目中，如果找不到那么就不处理
						// 遍历已选择的栏目列表
						for (int i = 0; i < addedColumns.size(); i++) {
							// 遍历服务器栏目列表
							for (int j = 0; j < serverColumns.size(); j++) {
								if (serverColumns.get(j).getColumnId() == addedColumns
										.get(i).getColumnId()) {
									addedColumns.get(i).setColumnName(
											serverColumns.get(j).getColumnName());
									addedColumns.get(i).setColumnType(
											serverColumns.get(j).getColumnType());
									break;
								}
							}
						}

						// 遍历未选择的栏目列表
						for (int i = 1; i < unaddedColumns.size(); i++) {
							// 遍历服务器栏目列表
							for (int j = 0; j < serverColumns.size(); j++) {
								if (serverColumns.get(j).getColumnId() == unaddedColumns
										.get(i).getColumnId()) {
									unaddedColumns.get(i).setColumnName(
											serverColumns.get(j).getColumnName());
									unaddedColumns.get(i).setColumnType(
											serverColumns.get(j).getColumnType());
									break;
								}
							}
						}
						// Both outcomes of the same-size comparison set the flag to true.
						columnsChanged = true;
						serverColumns = addedColumns;
					}
				}

				else {
					LogUtil.info("AAAA-0");

					// 从服务端栏目中去掉本地未选择的栏目
					if (unaddedColumns != null && unaddedColumns.size() > 0) {
						for (int i = 1; i < unaddedColumns.size(); i++) {
							for (int j = 0; j < serverColumns.size(); j++) {
								if (unaddedColumns.get(i).getColumnId() == serverColumns
										.get(j).getColumnId()) {
									garbageColumns.add(serverColumns.get(j));
								}
							}
						}
					}
					// remove(Object) drops the first equal element, and each collected element is
					// one of the server list's own objects.
					for (Column garbageColumn : garbageColumns) {
						serverColumns.remove(garbageColumn);
					}

					columnsChanged = false;

				}
			}
		} else {
			// No server columns came back (the file was missing or could not be parsed), so the
			// stored chosen list is kept and written back.
			columnsChanged = true;
			serverColumns = addedColumns;
		}

		// 写文件
		String cacheChosenColumnData = JsonUtils.toJson(serverColumns);
		LogUtil.info("above===" + cacheChosenColumnData);
		byte[] buffer = cacheChosenColumnData.getBytes();
		FileStore.writeFile(context, parentColumnId + File.separator
				+ "CustomColumn", "chosenColumn", buffer, FileStore.localStorageType);

		// 缓存未选中的栏目
		String cacheUnChosenColumnData = JsonUtils.toJson(unaddedColumns);
		LogUtil.info("under===" + cacheUnChosenColumnData);
		byte[] bufferUnchosen = cacheUnChosenColumnData.getBytes();
		FileStore.writeFile(context, parentColumnId + File.separator
				+ "CustomColumn", "unChosenColumn", bufferUnchosen,
				FileStore.localStorageType);
		
		for (int i = 0; i < serverColumns.size(); i++) {
			LogUtil.info("BBB--chosenColumn--"+serverColumns.get(i).getColumnName());
		}
		
		for (int i = 0; i < unaddedColumns.size(); i++) {
			LogUtil.info("BBB--tempCustomUnChosenColumn--"+unaddedColumns.get(i));
		}
		
		return serverColumns;
	}

	/**
	 * 加载目录下的主题列表
	 * 
	 * @param context
	 * @param columnId
	 */
	public static HashMap<String, Object> loadCachedArticles(Context context,
			int columnId, int lastFileId, int count, int page, int parentColumnId) {
		// Reads the file that downloadArticles wrote for the same column, lastFileId and count. It
		// returns an empty map unless the file holds an object whose "data" object has a non-blank
		// "list". In that case "articles" holds the list as raw JSON text, "version" is "0" and
		// "hasMore" is false. parseArticleList and countArticles consume the "articles" entry.
		HashMap<String, Object> articleData = new HashMap<String, Object>();

		String cacheArticleKey = ContentCache.buildArticleKey("getArticles",
				columnId, lastFileId, count);
		FileInputStream muFile = null;
		File articleFile = FileStore.getFile(context, "FounderReader"
				+ File.separator + parentColumnId, cacheArticleKey, page);

		try {
			if (articleFile.exists()) {
				muFile = new FileInputStream(articleFile);
				String strArticles = FileStore.readString(muFile);
				// contains("data") is only a text pre-check. A body that contains the text but has
				// no "data" key makes getJSONObject throw into the catch.
				if (!StringUtils.isBlank(strArticles)
						&& strArticles.contains("data")) {
					JSONObject messageJsonObj = new JSONObject(strArticles);

					JSONObject dataJsonObj = messageJsonObj
							.getJSONObject("data");
					if (dataJsonObj != null) {
						String strArray = dataJsonObj.getString("list");
						if (!StringUtils.isBlank(strArray)) {

							articleData.put("version", "0");
							articleData.put("hasMore", false);
							articleData.put("articles", strArray);

						}

					}
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (muFile != null) {
				try {
					muFile.close();
				} catch (IOException e) {
				}
			}

		}
		return articleData;

	}

	/**
	 * Turns the raw "articles" array into one map per object. Each value is stored through
	 * toString, so nested objects and arrays become JSON text. Objects with no keys are skipped.
	 * Any parse error ends the loop and returns the maps built so far, possibly none.
	 */
	public static ArrayList<HashMap<String, String>> parseArticleList(
			HashMap data) {
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		try {
			if (data != null && data.containsKey("articles")) {
				JSONArray listItems = new JSONArray((String) data
						.get("articles"));
				if (listItems.length() > 0) {
					int itemSize = listItems.length();
					for (int i = 0; i < itemSize; i++) {
						JSONObject column = new JSONObject(listItems.get(i)
								.toString());
						HashMap<String, String> map = new HashMap<String, String>();
						for (Iterator iter = column.keys(); iter.hasNext();) {
							String key = iter.next().toString();

							map.put(key, column.get(key).toString());
						}
						if (map.size() > 0)
							listData.add(map);

					}

				}

			}
		} catch (Exception e) {
			e.getStackTrace();
			e.getMessage();
		}

		return listData;

	}

	/**
	 * Same conversion as parseArticleList, but it takes a raw JSON array string and throws parse
	 * errors to the caller instead of swallowing them.
	 */
	public static ArrayList<HashMap<String, String>> parseJsonMaps(
			String strData) throws JSONException {
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

		JSONArray listItems = new JSONArray(strData);
		if (listItems.length() > 0) {
			int itemSize = listItems.length();
			for (int i = 0; i < itemSize; i++) {
				JSONObject column = new JSONObject(listItems.get(i).toString());
				HashMap<String, String> map = new HashMap<String, String>();
				for (Iterator iter = column.keys(); iter.hasNext();) {
					String key = iter.next().toString();

					map.put(key, column.get(key).toString());
				}
				if (map.size() > 0)
					listData.add(map);

			}

		}
		return listData;

	}

	/**
	 * 下载栏目列表
	 * 
	 * @param context
	 *            当前上下文
	 * @param globalAddress
	 *            服务器地址
	 * @param siteId
	 *            站点Id
	 * @param parentColumnId
	 *            父栏目的Id
	 * @param siteAttTimeStamp
	 *            栏目版本
	 */

	public static int downloadColumns(Context context, String globalAddress,
			int siteId, int parentColumnId, long siteAttTimeStamp) {

		// Builds, for example, globalAddress +
		// "getColumns?siteId=1&parentColumnId=3&version=0&columnType=-1". The shared client saves
		// the response in FounderReader/<parentColumnId> under the buildColumnKey key, where
		// fetchColumns looks. The result code comes unchanged from NetworkClient.download.
		String urlSB = globalAddress + "getColumns";

		StringBuffer getMuSB = new StringBuffer();
		getMuSB.append(urlSB);
		getMuSB.append("?siteId=");
		getMuSB.append(siteId);
		getMuSB.append("&parentColumnId=");
		getMuSB.append(parentColumnId);
		getMuSB.append("&version=");
		getMuSB.append(siteAttTimeStamp);
		getMuSB.append("&columnType=-1");

		String cacheColumnKey = ContentCache.buildColumnKey("getColumns",
				siteId, parentColumnId);
		String folderName = "FounderReader" + File.separator + parentColumnId;
		LogUtil.info("AAA----url-1= " + getMuSB.toString());

		int getBackResult = client.download(context, getMuSB.toString(), folderName,
				cacheColumnKey, FileStore.getCacheStorageType(), null, null, true);
		LogUtil.info("AAA----url-1-result= " + getBackResult);

		return getBackResult;

	}

	/**
	 * 下载目录下的主题列表
	 * 
	 * @param context
	 * @param columnId
	 */

	public static int downloadArticles(Context context, String globalAddress,
			int columnId, long attTimeStap, int lastFileId, int rowNumber,
			int count, int parentColumnId) {

		// The cache key leaves out version and rowNumber, so downloads that differ only in those
		// write the same file. loadCachedArticles reads that file with the same column, lastFileId
		// and count.
		String urlSB = globalAddress + "getArticles";

		StringBuffer getMuSB = new StringBuffer();
		getMuSB.append(urlSB);
		getMuSB.append("?columnId=");
		getMuSB.append(columnId);
		getMuSB.append("&version=");
		getMuSB.append(attTimeStap);
		getMuSB.append("&lastFileId=");
		getMuSB.append(lastFileId);
		getMuSB.append("&count=");
		getMuSB.append(count);
		getMuSB.append("&rowNumber=");
		getMuSB.append(rowNumber);
		getMuSB.append("&adv=1");
		LogUtil.info("获取栏目稿件urlSB===" + getMuSB);

		String cacheArticleKey = ContentCache.buildArticleKey("getArticles",
				columnId, lastFileId, count);
		String folderName = "FounderReader" + File.separator + parentColumnId;
		LogUtil.info("AAA:urlSB:" + getMuSB);
		int getBackResult = client.download(context, getMuSB.toString(), folderName,
				cacheArticleKey, FileStore.getCacheStorageType(), null, null, true);
		return getBackResult;

	}

	/**
	 * 图片上传
	 * 
	 * @param ServerName
	 * @param handler
	 * @param disServer
	 * @param bitmapUrl
	 * @param filePath
	 * @param userId
	 * @param activityId
	 * @param picMaxsize
	 * @param TypeText
	 */
	public static ArrayList<HashMap<String, String>> uploadImages(
			String ServerName, Handler handler, String disServer, ArrayList<String> bitmapUrl, ArrayList<String> filePath,
			String userId, String activityId, int picMaxsize, String TypeText) {

		// Decodes each path, scales it so its longer side is at most picMaxsize, and compresses it
		// to JPEG at quality 90. All the bytes then go up in one HttpUtils.uploadPictures call. It
		// returns one map per entry of the response's "fileList", or null when any image failed to
		// decode.
		ArrayList<byte[]> pictures = new ArrayList<byte[]>();

		Bitmap resizeBitmap = null;

		ArrayList<HashMap<String, String>> otherFlagArrayList =new ArrayList<HashMap<String, String>>();

		// 将图片转换为字节流上传
		ByteArrayOutputStream out = null;
		for (int i = 0; i < bitmapUrl.size(); i++) {
			try {

				float scale = 1.0f;
				// 此处是压缩比例

				Bitmap bm = BitmapFactory.decodeFile(bitmapUrl.get(i));
				if (bm == null) {
					throw new IOException("Unable to decode " + bitmapUrl.get(i));
				}
				int width = bm.getWidth();

				width = bm.getWidth();

				int height = bm.getHeight();

				height = bm.getHeight();
				// 设置想要的大小
				if (width > height) {
					int newWidth = width;
					int newHeight = width;
					newWidth = picMaxsize;
					newHeight = picMaxsize;
					if (newWidth >= width) {
						newWidth = width;
					}
					scale = ((float) newWidth) / (float) width;
					scale = (float) newWidth / (float) width;
					newHeight = (int) ((float) height * scale);
					width = newWidth;
					height = newHeight;
				} else {
					int newWidth = height;
					int newHeight = height;
					newWidth = picMaxsize;
					newHeight = picMaxsize;
					if (newHeight >= height) {
						newHeight = height;
					}
					scale = ((float) newHeight) / (float) height;
					scale = (float) newHeight / (float) height;
					newWidth = (int) ((float) width * scale);
					width = newWidth;
					height = newHeight;
				}

				// Only images larger than the limit are resampled; smaller ones are compressed as
				// decoded.
				if (scale < 1.0f) {
					resizeBitmap = Bitmap
							.createScaledBitmap(bm, width, height, true);
				} else {
					resizeBitmap = bm;
				}

				out = new ByteArrayOutputStream();
				resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();

				if (pictures != null) {
					pictures.add(out.toByteArray());
				}

			} catch (IOException e) {
				e.printStackTrace();
				// A failed image sets the list to null. Later images are still decoded but not
				// kept, and the upload below is skipped.
				pictures = null;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		

		if (pictures != null) {

			try {

				HttpUtils httputils = new HttpUtils();
				HashMap hm = httputils.uploadPictures(
						ServerName, handler, disServer, "upload",
						userId, activityId, pictures, filePath, TypeText);
				if (hm.containsKey("success")
						&& "true".equals(hm.get("success").toString())) {
					// Each entry's keys are copied with optString, so non-string values become
					// their text. The posting helpers read "url" from these maps.
					JSONArray listItems =(JSONArray)hm.get("fileList");
					int itemSize = listItems.length();
					for (int i = 0; i < itemSize; i++) {

						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject column = new JSONObject(
								listItems.get(i).toString());
						for (Iterator iter = column.keys(); iter
								.hasNext();) {
							String key = iter.next().toString();
							String value = column.optString(key, "")
									.toString();
							LogUtil.info("postBLOthers===key===" + key
									+ ",value===" + value);
							map.put(key, value);

						}
						otherFlagArrayList.add(map);

					}
					// A response whose "success" is not "true" falls through to return null. An
					// exception during upload also returns null.
					return otherFlagArrayList;
				}
			} catch (Exception e) {
				e.getStackTrace();
				e.getMessage();
				return null;
			}
		}
		return null;
	}

	/**
	 * 保存栏目版本
	 * 
	 * @param context
	 * @param NewsColumnAtt
	 * @param siteVrersion
	 */
	public static void saveColumnAtt(Context context,
			NewsColumnAttBean NewsColumnAtt, long siteVrersion) {
		// Opens the column-attribute database for each call, passes the bean and version to
		// updateColumnAtt, then closes it.
		NewsColumnAttDb columnAttDb = new NewsColumnAttDb(context);
		columnAttDb.open();

		columnAttDb.updateColumnAtt(NewsColumnAtt, siteVrersion);
		columnAttDb.close();
	}

	/**
	 * 活动报名或者评论
	 * 
	 * @param appWebIp
	 * @param nameValuePairs
	 */
	public static HashMap<String, String> postEvent(String appWebIp,
			ArrayList<NameValuePair> nameValuePairs) {
		// Null pairs send nothing and give {"success": "false"}. Otherwise the result is whatever
		// HttpUtils.postForm returns for appWebIp + "event".
		HashMap<String, String> hMap = new HashMap<String, String>();
		HttpUtils httputils = new HttpUtils();
		if (nameValuePairs != null) {

			String disServer = appWebIp + "event";
			hMap = httputils.postForm(disServer, nameValuePairs);
			LogUtil.info("AAA-----values----" + nameValuePairs);
			LogUtil.info("AAA-----disServer----" + disServer);
			

		} else {
			hMap.put("success", "false");
		}
		return hMap;
	}

	
	/**
	 * 将形如"{title=xxxxx, discript =xxxxx, pictureURL=xxxxx, contentURL=xxxx}"的字符串转换成HashMap
	 * 
	 * @param data
	 */
	public static HashMap<String, String> parseKeyValueString(String data) {
		// Drops the first and last characters as braces, splits on commas, then splits each item
		// on "=". Items containing "contentUrl" split only at the first "=", so "contentUrl=p?a=1"
		// keeps "p?a=1". Other items keep only the text between the first and second "=", and an
		// item with no "=" maps to "". A comma inside a value starts a new item. A one-character
		// input throws into the catch and yields an empty map.
		HashMap<String, String> newDataHashMap = new HashMap<String, String>();
		try {

			if (!StringUtils.isBlank(data)) {
				String newData = data.substring(1, data.length() - 1);
				String[] itemsString = newData.split(",");
				if (itemsString != null && itemsString.length > 0) {

					for (int j = 0; j < itemsString.length; j++) {
						String item = itemsString[j];
						if (!StringUtils.isBlank(item)) {
							if (item.contains("contentUrl")) {
								int equIndex = item.indexOf("=");
								String key = item.substring(0, equIndex);
								String value = item.substring(equIndex + 1);
								newDataHashMap.put(key.trim(), value.trim());
							} else {
								String[] itemValues = item.split("=");
								if (itemValues != null && itemValues.length > 1) {

									newDataHashMap.put(itemValues[0].trim(),
											itemValues[1].trim());

								} else if (itemValues != null
										&& itemValues.length == 1) {
									newDataHashMap.put(itemValues[0].trim(), "");
								}

							}

						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newDataHashMap;
	}


	/**
	 * Returns null for a null context, an empty key, a missing package or meta-data bundle, or an
	 * absent key. Bundle.getString also gives null when the stored value is not a string, as with
	 * a purely numeric manifest value.
	 */
	public static String readMetaData(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key))
			return null;
		String resultData = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData != null) {
					resultData = applicationInfo.metaData.getString(key);
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

	/**
	 * 读取第三方渠道在Manifest.xml中的配置值
	 * 
	 * @param context
	 */
	public static String getUmengChannel(Context context) {
		// Null when the key is missing from the manifest meta-data or holds a non-string value.
		String channel = ContentCache.readMetaData(context, "UMENG_CHANNEL");
		return channel;
	}

	
	/**
	 * 投稿，或者评论（表单提交）
	 * 
	 * @param ServerName
	 *            服务器名称，为"video"时上传视频
	 * @param handler
	 *            线程Handler
	 * @param disServer
	 *            网址的一部分
	 * @param name
	 *            投稿的对象的类别
	 * @param nameValuePairs
	 *            提交的参数
	 * @param listPicUrl
	 *            图片的路径
	 * @param filePath
	 * @param userId
	 * @param activityId
	 * @param TypeText
	 *            接口名，为空时使用tipoff
	 * @param cateId
	 *            作为userID参数提交
	 */
	public static boolean postFormWithPics(String ServerName, Handler handler,
			String disServer, String name, ArrayList<NameValuePair> nameValuePairs,
			ArrayList<String> listPicUrl, ArrayList<String> filePath,String userId,
			String activityId, String TypeText, String cateId) {
		// Changes the caller's lists. It adds a "userID" pair carrying cateId. Every entry
		// starting with "http" becomes an "imgUrl" pair and is removed from listPicUrl, and a
		// "pics" pair is added after uploads. An empty pair list sends nothing and returns false.
		// The result is true only when the response map has "success" equal to "true".
		boolean isSuccess = true;
		HashMap<String, String> hMap = new HashMap<String, String>();

		String function;
		if (TypeText == null) {
			function = "tipoff";
		} else {
			function = TypeText;
		}

		if (!nameValuePairs.isEmpty()) {
			nameValuePairs.add(new BasicNameValuePair("userID", cateId));
			ArrayList<HashMap<String, String>> otherFlagArrayList =new ArrayList<HashMap<String, String>>();
			HttpUtils httputils = new HttpUtils();
			otherFlagArrayList.clear();

			// Remote entries count as already uploaded, so only local paths left in the list are
			// uploaded below. listPicUrl must not be null, because it is iterated before the later
			// null check.
			for (Iterator it = listPicUrl.iterator(); it.hasNext();) {
				String tempStr = (String) it.next();
				if (tempStr.startsWith("http")) {
					nameValuePairs.add(new BasicNameValuePair("imgUrl",
							tempStr));
					it.remove();
				}
			}

			if (listPicUrl != null && listPicUrl.size() > 0) {

				// For video, only the first remaining path is checked. If that file is missing,
				// the flag list stays empty and the form is still posted with "pics" set to "[]".
				if (ServerName.equals("video")) {
					// 上传视频
					File filevideo = new File(listPicUrl.get(0));
					if (filevideo.exists()) {
						LogUtil.info("otherFlag----0:");
						otherFlagArrayList = httputils.uploadVideos(ServerName,
								handler, disServer, "upload", userId, activityId,
								listPicUrl, filePath);
					}

				} else {
					// 上传图片
					otherFlagArrayList = uploadImages(ServerName, handler,
							disServer, listPicUrl, filePath, userId, activityId,
							1024,cateId);
				}

				LogUtil.info("otherFlag:" + otherFlagArrayList);
				// A failed upload skips the form post, so the method returns false.
				if (otherFlagArrayList == null) {
					hMap.put("success", "false");
				} else {
					// 发表评论
					String srpurce = "";
					// Joins the returned "url" values without quotes, so urls u1 and u2 give the
					// pair value "[u1,u2]".
					for (int i = 0; i < otherFlagArrayList.size(); i++) {
						srpurce += otherFlagArrayList.get(i).get("url")
								.toString() + ",";
					}

					if (srpurce.endsWith(",")) {
						srpurce = srpurce.substring(0, srpurce.length() - 1);
					}
					srpurce = "[" + srpurce + "]";
					nameValuePairs.add(new BasicNameValuePair("pics", srpurce));

					String strUrl = disServer + function;
					hMap = httputils.postForm(strUrl, nameValuePairs);

				}

			} else {
				// The blank-address fallback to the app_global_address resource applies only when
				// no local files remain; the upload path uses disServer as given.
				if (StringUtils.isBlank(disServer)) {
					disServer = ReaderApplication.getInstance().getString(
							R.string.app_global_address);
				}
				String strUrl = disServer + function;

				hMap = httputils.postForm(strUrl, nameValuePairs);

			}
		}
		if (hMap.size() > 0 && hMap.containsKey("success")
				&& "true".equals(hMap.get("success"))) {
			isSuccess = true;
		} else {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 投稿，或者评论（JSON提交）
	 * 
	 * @param ServerName
	 *            　服务器名称，为"video"时上传视频
	 * @param handler
	 *            　线程Handler
	 * @param disServer
	 *            　网址的一部分
	 * @param name
	 *            　投稿的对象的类别
	 * @param nameValuePairs
	 *            　提交的参数
	 * @param listPicUrl
	 *            　图片的路径
	 * @param filePath
	 * @param userId
	 * @param activityId
	 * @param TypeText
	 *            　接口名，为空时使用tipoff
	 * @param cateId
	 *            　作为userID参数提交
	 */
	public static boolean postJsonWithPics(String ServerName, Handler handler,
			String disServer, String name,HashMap<String, String> nameValuePairs,
			ArrayList<String> listPicUrl, ArrayList<String> filePath,
			String userId, String activityId, String TypeText, String cateId) {
		// Same flow as postFormWithPics, but the parameters are a map sent as one JSON object
		// through postJson. A JSON error sets "success" to "false" instead of escaping. An empty
		// map returns false.
		boolean isSuccess = false;
		HashMap<String, String> hMap = new HashMap<String, String>();

		String function;
		if (TypeText == null) {
			function = "tipoff";
		} else {
			function = TypeText;
		}

		if (!nameValuePairs.isEmpty()) {
			nameValuePairs.put("userID", cateId);
			ArrayList<HashMap<String, String>> otherFlagArrayList =new ArrayList<HashMap<String, String>>();
			HttpUtils httputils = new HttpUtils();
			otherFlagArrayList.clear();

			for (Iterator it = listPicUrl.iterator(); it.hasNext();) {
				String tempStr = (String) it.next();
				// Each put replaces the previous "imgUrl", so after the loop the map holds the
				// last remote URL. Every remote entry is still removed from listPicUrl.
				if (tempStr.startsWith("http")) {
					nameValuePairs.put("imgUrl",
							tempStr);
					it.remove();
				}
			}

			if (listPicUrl != null && listPicUrl.size() > 0) {

				if (ServerName.equals("video")) {
					// 上传视频
					File filevideo = new File(listPicUrl.get(0));
					if (filevideo.exists()) {
						LogUtil.info("otherFlag----0:");
						otherFlagArrayList = httputils.uploadVideos(ServerName,
								handler, disServer, "upload", userId, activityId,
								listPicUrl, filePath);
					}

				} else {
					// 上传图片
					otherFlagArrayList = uploadImages(ServerName, handler,
							disServer, listPicUrl, filePath, userId, activityId,
							1024,cateId);
				}

				LogUtil.info("otherFlag:" + otherFlagArrayList);
				if (otherFlagArrayList == null) {
					hMap.put("success", "false");
				} else {
					// 参数转换为json对象
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(nameValuePairs);
						DebugLog.debug("test55","jsonObj="+ jsonObj.toString());
						// 发表评论
						JSONArray srpurce = new JSONArray();
						for (int i = 0; i < otherFlagArrayList.size(); i++) {
							srpurce.put(i,otherFlagArrayList.get(i).get("url")
									.toString());
						}

						jsonObj.putOpt("pics", srpurce);
						DebugLog.debug("test55", "jsonArray=====" + srpurce.toString());
						DebugLog.debug("test55", "jsonObj222222=" + jsonObj.toString());
						hMap = httputils.postJson(disServer + function, jsonObj);
						
					}catch(Exception e){
						e.printStackTrace();
						hMap.put("success", "false");
					}

				}

			} else {
				if (StringUtils.isBlank(disServer)) {
					disServer = ReaderApplication.getInstance().getString(
							R.string.app_global_address);
				}
				String strUrl = disServer + function;
				
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(nameValuePairs);
					hMap = httputils.postJson(strUrl, jsonObj);
					
				}catch(Exception e){
					e.printStackTrace();
					hMap.put("success", "false");
				}
			}
		}
		if (hMap.size() > 0 && hMap.containsKey("success")
				&& "true".equals(hMap.get("success"))) {
			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * 下载我的收藏
	 * 
	 * @param context
	 * @param uid
	 *            用户id
	 * @param type
	 *            收藏的类型
	 * @param page
	 *            起始位置
	 * @param cate_id
	 *            分组id
	 */
	public static int downloadFavorites(Context context, String uid,
			String type, int page, String cate_id) {
		// Asks for 20 items from offset page, and adds groupId only when cate_id is non-empty. The
		// cache key always includes groupId (a null cate_id appends "null") but never the page, so
		// each page overwrites the file that loadCachedFavorites reads. For example, uid "7", type
		// "1", cate_id "2" and site 1 give "myFav_userId_7_type_1_groupId_2_siteID_1".
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(ReaderApplication.getInstance().globalAddress)
				.append("myFav").append("?").append("userId=").append(uid)
				.append("&type=").append(type).append("&start=").append(page)
				.append("&count=").append(20);
		if (!StringUtils2.isEmpty(cate_id)) {
			sbUrl.append("&groupId=").append(cate_id);
		}

		StringBuffer cacheKey = new StringBuffer();

		cacheKey.append("myFav_userId_");
		cacheKey.append(uid);
		cacheKey.append("_type_");
		cacheKey.append(type);
		cacheKey.append("_groupId_");
		cacheKey.append(cate_id);
		cacheKey.append("_siteID_");
		cacheKey.append(ReaderApplication.siteId);

		String folderName = "FounderReader" + File.separator + uid;
		LogUtil.info("获取我的收藏链接:" + "urlSB:" + sbUrl);
		int getBackResult = client.download(context, sbUrl.toString(), folderName, cacheKey
				.toString(), FileStore.getCacheStorageType(), null, null, true);
		return getBackResult;
	}

	/**
	 * 获取我的收藏列表数据
	 * 
	 * @param context
	 * @param uid
	 * @param type
	 * @param page
	 *            起始位置，-1表示不分页
	 */
	public static ArrayList<HashMap<String, String>> fetchFavorites(
			Context context, String uid, String type, int page) {
		// Fetches directly through HttpUtils, without caching. A page of -1 omits start and count;
		// any other value asks for 20 items from that offset. The response must be a top-level
		// JSON array of objects. A non-object item or bad JSON stops parsing and returns the maps
		// built so far.
		String strUrl ;
		String favoriteJosn;
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

		HttpUtils httputils = new HttpUtils();

		if (page == -1) {
			 strUrl = ReaderApplication.getInstance().globalAddress
					+ "myFav?userId=" + uid + "&type=" + type;

			favoriteJosn = httputils.getHtml(strUrl);
		} else {
			strUrl = ReaderApplication.getInstance().globalAddress
					+ "myFav?userId=" + uid + "&type=" + type + "&start=" + page
					+ "&count=" + 20;
			favoriteJosn = httputils.getHtml(strUrl);
		}

		try {
			if (!StringUtils.isBlank(favoriteJosn)) {
				JSONArray listItems = new JSONArray(favoriteJosn);
				int itemSize = listItems.length();

				if (itemSize != 0) {
					for (int i = 0; i < itemSize; i++) {
						JSONObject column = (JSONObject) listItems.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						for (Iterator iter = column.keys(); iter.hasNext();) {
							String key = iter.next().toString();
							map.put(key, column.get(key).toString());

						}
						if (map.size() > 0)
							listData.add(map);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listData;
	}

	/**
	 * 加载缓存的我的收藏数据
	 * 
	 * @param context
	 * @param uid
	 * @param type
	 * @param page
	 * @param cate_id
	 */
	public static ArrayList<HashMap<String, String>> loadCachedFavorites(
			Context context, String uid, String type, int page, String cate_id) {

		// Reads the file that downloadFavorites wrote for the same uid, type and cate_id. The key
		// has no page part, so the file holds the most recently downloaded page. It is parsed like
		// a live fetchFavorites response, and an absent or blank file gives an empty list.
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

		StringBuffer cacheKey = new StringBuffer();

		cacheKey.append("myFav_userId_");
		cacheKey.append(uid);
		cacheKey.append("_type_");
		cacheKey.append(type);
		cacheKey.append("_groupId_");
		cacheKey.append(cate_id);
		cacheKey.append("_siteID_");
		cacheKey.append(ReaderApplication.siteId);
		FileInputStream muFile = null;
		File myFavFile = FileStore.getFile(context, "FounderReader"
				+ File.separator + uid, cacheKey.toString(),
				FileStore.getCacheStorageType());

		try {
			if (myFavFile.exists()) {

				muFile = new FileInputStream(myFavFile);
				String strFavData = FileStore.readString(muFile);

				if (!StringUtils.isBlank(strFavData)) {
					JSONArray listItems = new JSONArray(strFavData);
					int itemSize = listItems.length();

					if (itemSize != 0) {
						for (int i = 0; i < itemSize; i++) {
							JSONObject column = (JSONObject) listItems.get(i);
							HashMap<String, String> map = new HashMap<String, String>();
							for (Iterator iter = column.keys(); iter.hasNext();) {
								String key = iter.next().toString();
								map.put(key, column.get(key).toString());

							}
							if (map.size() > 0)
								listData.add(map);
						}
					}
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (muFile != null) {
				try {
					muFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return listData;
	}

	/**
	 * 点赞
	 * 
	 * @param ServerName
	 * @param userId
	 * @param sourceItemId
	 * @param isPraise
	 */
	public static Map<String, Object> praiseArticle(String ServerName,
			String userId, String sourceItemId, String isPraise) {
		// isPraise goes out as the "expiryDate" query value. The returned map is whatever
		// HttpUtils.getJson gives for the built goPraise URL.
		Map<String, Object> praiseData = new HashMap<String, Object>();
		HttpUtils httputils = new HttpUtils();

		StringBuffer praiseUrl = new StringBuffer();
		praiseUrl.append(ServerName);
		praiseUrl.append("goPraise");
		praiseUrl.append("?fileId=");
		praiseUrl.append(sourceItemId);
		praiseUrl.append("&userId=");
		praiseUrl.append(userId);
		praiseUrl.append("&expiryDate=");
		praiseUrl.append(isPraise);

		praiseData = httputils.getJson(praiseUrl.toString());

		LogUtil.info("AAA-----disServer----" + praiseUrl);
		return praiseData;
	}

	/**
	 * 网络请求
	 * 
	 * @param urlStr
	 *            网址
	 * @return 网址取回来的数据
	 */
	public static String fetchText(String urlStr) {
		// Returns the shared client's response text unchanged, with no caching.
		return client.getString(urlStr);
	}

	/**
	 * 利用客户端编号siteId和code来构造获取相应code下栏目的地址
	 */
	public static String buildCategoriesUrl(String globalAddress, int siteId,
			String codeKey) {

		// For example, site 1 and code X give globalAddress + "getCats?siteId=1&code=X". codeKey
		// goes in as given, so it must already be URL-safe.
		String urlSB = globalAddress + "getCats";

		StringBuffer getMuSB = new StringBuffer();
		getMuSB.append(urlSB);
		getMuSB.append("?siteId=");
		getMuSB.append(siteId);
		getMuSB.append("&code=");
		getMuSB.append(codeKey);

		return getMuSB.toString();
	}

	/**
	 * 获取直播数据
	 * 
	 * @param unitGlobalAddress接口地址
	 * @param siteID客户编号
	 */
	public static String fetchLiveComing(String unitGlobalAddress, int siteID) {

		// Sends the site number as "siteID" and returns the shared client's response text without
		// caching.
		String urlSB = unitGlobalAddress + "liveComing";
		StringBuffer getMuSB = new StringBuffer();
		getMuSB.append(urlSB);
		getMuSB.append("?siteID=");
		getMuSB.append(siteID);

		return client.getString(getMuSB.toString());

	}

	/**
	 * 第一次下载首页
	 */
	public static int downloadLeaderView(Context context,
			String globalAddress, int start, int page, int parentColumnId, int siteId) {

		// Asks for page items from offset start. The cache key puts parentColumnId, start and page
		// into buildArticleKey's column, lastFileId and count slots, the same key
		// loadCachedLeaderView rebuilds.
		String urlSB = globalAddress + "leaderView";

		StringBuffer getMuSB = new StringBuffer();
		getMuSB.append(urlSB);
		getMuSB.append("?start=");
		getMuSB.append(start);
		getMuSB.append("&count=");
		getMuSB.append(page);
		getMuSB.append("&siteId=");
		getMuSB.append(siteId);
		LogUtil.info("获取栏目稿件urlSB===" + getMuSB);

		String cacheArticleKey = ContentCache.buildArticleKey("leaderView",
				parentColumnId, start, page);
		String folderName = "FounderReader" + File.separator + parentColumnId;
		LogUtil.info("AAA:urlSB:" + getMuSB);
		int getBackResult = client.download(context, getMuSB.toString(), folderName,
				cacheArticleKey, FileStore.getCacheStorageType(), null, null, true);
		return getBackResult;

	}

	/**
	 * 加载缓存的首页列表
	 * 
	 * @param context
	 * @param start
	 * @param page
	 * @param storageType
	 * @param parentColumnId
	 */
	public static ArrayList<HashMap<String, String>> loadCachedLeaderView(
			Context context, int start, int page, int storageType, int parentColumnId) {

		// storageType is passed through so the caller can name the storage the download used; the
		// download helpers use the cache storage type. The file must hold a top-level JSON array.
		// Each object becomes a string map, objects with no keys are skipped, and an error returns
		// what was parsed so far.
		ArrayList<HashMap<String, String>> articleData = new ArrayList<HashMap<String, String>>();

		String cacheArticleKey = ContentCache.buildArticleKey("leaderView",
				parentColumnId, start, page);
		FileInputStream muFile = null;
		File articleFile = FileStore.getFile(context, "FounderReader"
				+ File.separator + parentColumnId, cacheArticleKey, storageType);

		try {
			if (articleFile.exists()) {
				muFile = new FileInputStream(articleFile);
				String strArticles = FileStore.readString(muFile);
				if (strArticles != null) {
					JSONArray listItems = new JSONArray(strArticles);
					if (listItems.length() > 0) {
						int itemSize = listItems.length();
						for (int i = 0; i < itemSize; i++) {
							JSONObject column = new JSONObject(listItems
									.get(i).toString());
							HashMap<String, String> map = new HashMap<String, String>();
							for (Iterator iter = column.keys(); iter.hasNext();) {
								String key = iter.next().toString();
								map.put(key, column.get(key).toString());
							}
							if (map.size() > 0)
								articleData.add(map);
						}
					}
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (muFile != null) {
				try {
					muFile.close();
				} catch (IOException e) {
				}
			}

		}
		return articleData;

	}

	/**
	 * 下载下一页的时候
	 */
	public static int downloadLeaderViewPage(Context context,
			String globalAddress, int start, int page, int parentColumnId,
			int lastFileId, int siteId) {

		// Sends lastFileId in the request but not in the cache key, so with the same start and
		// page it writes the same file as downloadLeaderView.
		String urlSB = globalAddress + "leaderView";

		StringBuffer getMuSB = new StringBuffer();
		getMuSB.append(urlSB);
		getMuSB.append("?start=");
		getMuSB.append(start);
		getMuSB.append("&count=");
		getMuSB.append(page);
		getMuSB.append("&lastFileId=");
		getMuSB.append(lastFileId);
		getMuSB.append("&siteId=");
		getMuSB.append(siteId);
		LogUtil.info("获取栏目稿件urlSB===" + getMuSB);

		String cacheArticleKey = ContentCache.buildArticleKey("leaderView",
				parentColumnId, start, page);
		String folderName = "FounderReader" + File.separator + parentColumnId;
		LogUtil.info("AAA:urlSB:" + getMuSB);
		int getBackResult = client.download(context, getMuSB.toString(), folderName,
				cacheArticleKey, FileStore.getCacheStorageType(), null, null, true);
		return getBackResult;

	}

	/**
	 * @Description 获取所有地市
	 * @param activity
	 * @return String
	 */
	public static String fetchRegionCats(Activity activity) {
		// Returns the raw response text for all region categories and leaves parsing to the
		// caller.
		String responseString;
		String strUrl = ReaderApplication.getInstance().globalAddress
				+ "getCats?code=REGION";
		HttpUtils httputils = new HttpUtils();
		responseString = httputils.getHtml(strUrl);
		return responseString;
	}

	/**
	 * @Description 获取地市首页
	 * @param activity
	 * @param cate_id
	 * @return String
	 */
	public static String fetchRegionLeaderView(Activity activity, int cate_id, int siteId) {
		// Returns the raw response text for one region's front page, with cate_id sent as
		// regionID.
		String responseString = "";

		String strUrl = ReaderApplication.getInstance().globalAddress
				+ "regionleaderView?regionID=" + cate_id+"&siteId="+siteId;

		HttpUtils httputils = new HttpUtils();
		responseString = httputils.getHtml(strUrl);

		return responseString;
	}

	/**
	 * 获取头条的detail详情
	 * 
	 * @param sourceJson
	 * @return String
	 */
	public static String parseHeaderArticleDetail(String sourceJson) {

		// Returns "" for null or empty input and for an object without "details". It returns null
		// only when the text does not parse as a JSON object.
		String desc = "";
		LogUtil.debug("getHeaderArticleDetail:sourceJson===" + sourceJson);
		if (!"".equals(sourceJson) && sourceJson != null) {

			try {
				JSONObject sourceJsonObject = new JSONObject(sourceJson);
				if (sourceJsonObject.has("details")) {
					desc = sourceJsonObject.optString("details");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		return desc;
	}

	/**
	 * 获取栏目的稿件列表
	 * 
	 * @param context
	 * @param globalAddress
	 * @param columnId
	 *            栏目的id
	 * @param attTimeStap
	 *            目录表的最新时间戳
	 * @param lastFileId
	 *            一页中最后一篇文件的id
	 * @param rowNumber
	 *            第一篇稿件索引
	 * @param count
	 *            获取的条数
	 * @param categoryId
	 */
	public static ArrayList<HashMap<String, String>> fetchArticles(
			Context context, String globalAddress, int columnId,
			long attTimeStap, int lastFileId, int rowNumber, int count,
			int categoryId) {
		// Fetches directly instead of through the cache, and expects "list" at the top level
		// rather than under "data" as loadCachedArticles does. It returns null when there is no
		// stream, the body is blank or lacks "list", or parsing fails before the list is created.
		// An empty "list" array gives an empty list, and a later error returns the maps built so
		// far.
		String urlSB = globalAddress + "getArticles";

		StringBuffer getMuSB = new StringBuffer();
		getMuSB.append(urlSB);
		getMuSB.append("?columnId=");
		getMuSB.append(columnId);
		getMuSB.append("&version=");
		getMuSB.append(attTimeStap);
		getMuSB.append("&lastFileId=");
		getMuSB.append(lastFileId);
		getMuSB.append("&count=");
		getMuSB.append(count);
		getMuSB.append("&rowNumber=");
		getMuSB.append(rowNumber);
		getMuSB.append("&adv=1");

		ArrayList<HashMap<String, String>> listData = null;

		try {

			InputStream is = client.getStream(getMuSB.toString());

			String muData = null;

			if (is != null) {
				byte[] buffer = FileStore.readBytes(is);
				if (buffer != null) {
					// The body is decoded as UTF-8 and trimmed before the checks.
					muData = new String(buffer, "UTF-8");
					muData = muData.trim();

					if (!StringUtils.isBlank(muData)
							&& muData.contains("list")) {
						JSONObject messageJsonObj = new JSONObject(muData);
						String strArray = messageJsonObj.getString("list");

						if (!StringUtils.isBlank(strArray)) {
							JSONArray listItems = new JSONArray(strArray);
							listData = new ArrayList<HashMap<String, String>>();
							int itemSize = listItems.length();
							if (itemSize > 0) {
								for (int i = 0; i < itemSize; i++) {

									JSONObject column = new JSONObject(
											listItems.get(i).toString());
									HashMap<String, String> map = new HashMap<String, String>();
									for (Iterator iter = column.keys(); iter
											.hasNext();) {
										String key = iter.next().toString();

										map.put(key, column.get(key).toString());
									}
									if (map.size() > 0)
										listData.add(map);

								}

							}
						}

					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return listData;

	}

	/**
	 * 判断加载回来的稿件列表数目
	 * 
	 * @param articles
	 */
	public static int countArticles(HashMap articles) {

		// Counts the entries in the "articles" JSON text from loadCachedArticles. It gives 0 when
		// the map is null, lacks the key, or holds blank text or text that is not a JSON array.
		int articlesCount = 0;

		if (articles != null && articles.containsKey("articles")) {
			String strArticles = (String) articles.get("articles");
			if (!StringUtils.isBlank(strArticles)) {
				try {
					JSONArray listItems = new JSONArray(strArticles);
					articlesCount = listItems.length();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		return articlesCount;

	}

	/**
	 * 旋转bitmap
	 * 
	 * @param degree旋转度数
	 * @param bitmap原图像
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {

		// Builds a rotated copy of the bitmap. When a new bitmap comes back, the input is
		// recycled, so callers must use only the returned bitmap afterwards. If createBitmap hands
		// back the input itself, the input is kept.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (result == null) {
			result = bitmap;
		}
		if (bitmap != result) {
			bitmap.recycle();
		}

		return result;

	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readExifRotation(String path) {

		// Returns 90, 180 or 270 for the matching EXIF rotation tags. Any other value gives 0,
		// including flipped orientations, a missing tag, or a file that cannot be opened.
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int degree = 0;
		if (exifInterface != null) {
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		}

		return degree;

	}

	/**
	 * 压缩图片大小
	 * 
	 * @param file
	 * @throws IOException
	 */
	public static Bitmap decodeSampledBitmap(File file) throws IOException {

		// Decodes in two passes. The first reads only the dimensions; the second decodes with a
		// power-of-two sample size chosen so the longer side lands near 600. For 2400x1800,
		// log(600/2400)/log(0.5) = 2, so the scale is 4 and the bitmap is 600x450. For 1000x800
		// the value 0.74 rounds to 1, so the scale is 2 and the bitmap is 500x400. Images no
		// larger than 600 on both sides decode at full size.
		if (file == null) {

			return null;

		}
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A new stream is opened for each pass, because the bounds pass consumes the first one.
		FileInputStream inputStream = new FileInputStream(file);
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();

		// Calculate inSampleSize 缩放比
		int scale = 1;
		int mMaxHide = 600;
		if (options.outHeight > mMaxHide || options.outWidth > mMaxHide) {
			scale = (int) Math.pow(
					2,
					(int) Math.round(Math.log(mMaxHide
							/ (double) Math.max(options.outHeight,
									options.outWidth))
							/ Math.log(0.5)));
		}

		// Decode bitmap with inSampleSize set

		final BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		inputStream = new FileInputStream(file);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, o2);
		inputStream.close();
		return bitmap;

	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param bitmap需要保存的图像
	 * @param path存储的绝对路径
	 * @return 保存的文件
	 */
	public static File saveBitmap(Bitmap bitmap, String path) {

		// Writes a JPEG at quality 100 and returns the File whether or not the write succeeded.
		// After an IOException the file may be missing or partial.
		File f = new File(path);

		try {
			FileOutputStream out = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

			bos.flush();

			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return f;
	}

}
