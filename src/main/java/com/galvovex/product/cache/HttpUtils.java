/*
 * Sends HTTP requests through Apache HttpClient and flattens the replies into string- or
 * object-keyed maps, a list of maps, or a raw string. The constructor stores one set of timeouts
 * in params. Each request method builds a fresh DefaultHttpClient from params, stores it in
 * client, executes a form, JSON, multipart or GET request, and turns a 200 reply into map entries.
 * Any other status or any exception ends in a "success" value of "false", an empty map, an empty
 * string or null. The two upload methods also report transfer progress to an Android Handler,
 * using totalSize as the denominator.
 */
package com.galvovex.product.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ErrorReporter;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request overwrites the shared client field, and each upload resets totalSize, so
 * overlapping calls on one instance share both fields.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {
	/**
	 * 总上传文件大小
	 */
	private long totalSize;

	/**
	 * 请求参数
	 */
	private HttpParams params = null;

	/**
	 * 请求客户端
	 */
	private HttpClient client = null;

	/**
	 * http请求日志信息
	 */
	private String TAG = "HttpUtils";

	/**
	 * 用于设定一个参数
	 * 
	 * @param connectionTimeout
	 *            超时连接
	 * @param socketTimeout
	 *            超时
	 */
	public HttpUtils(int connectionTimeout, int socketTimeout) {
		// params must exist before any request method runs, because every request builds its
		// DefaultHttpClient from it.
		initParams(connectionTimeout,
				socketTimeout);
	}

	public HttpUtils() {
		// Both timeouts are in milliseconds, so the default is five seconds to connect and five
		// seconds of socket inactivity.
		this(5000,
				5000);
	}

	/**
	 * 发出Form请求
	 * 
	 * @param url
	 *            请求URL
	 * @param nameValuePairs
	 *            请求参数
	 * @return
	 */
	public HashMap<String, String> postForm(String url,
			ArrayList<NameValuePair> nameValuePairs) {
		// The result always gets a "success" entry unless the body is a JSON object, in which case
		// it holds that object's top-level keys with stringified values and "success" only if the
		// server sent one.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		try {
			HttpPost httpPost = new HttpPost(url);
			client = new DefaultHttpClient(params);

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			httpPost.setEntity(entity); // 添加请求参数

			HttpResponse response = client.execute(httpPost);

			int responseState = response.getStatusLine().getStatusCode();
			LogUtil.debug("AAA-responseState:" + responseState);
			if (HttpStatus.SC_OK == responseState) {
				HttpEntity httpEntity = response.getEntity();

				if (httpEntity != null) {
					String strEntity = EntityUtils.toString(httpEntity,
							HTTP.UTF_8);
					LogUtil.debug("AAA-EntityUtils:" + strEntity);
					// A bare true or false body is taken as the outcome itself rather than parsed
					// as JSON.
					if (strEntity.equals("true")) {
						hashMap.put("success", "true");
					} else if (strEntity.equals("false")) {
						hashMap.put("success", "false");
					} else {
						// Nested values become their JSON text through toString, so
						// {"id":5,"tags":["a"]} yields "5" and "[\"a\"]"; a body that is not a
						// JSON object throws and lands in the catch.
						JSONObject jsonObject = new JSONObject(strEntity);
						for (Iterator<?> it = jsonObject.keys(); it.hasNext();) {
							String key = it.next().toString();
							hashMap.put(key, jsonObject.get(key).toString());
						}
					}
				} else {
					// A 200 reply with no entity counts as success.
					hashMap.put("success", "true");
				}
			} else {
				hashMap.put("success", "false");
			}
		} catch (Exception e) {
			e.getStackTrace();
			// Timeouts, I/O errors and malformed JSON all collapse into this single failure flag.
			hashMap.put("success", "false");
		} finally {
			// Shutting down the manager releases the connections opened by this call's client.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return hashMap;
	}

	/**
	 * post请求提交json格式
	 * 
	 * @param httpUrl
	 * @param object
	 * @return
	 */
	public HashMap<String, String> postJson(String httpUrl, JSONObject object) {
		// The reply is unwrapped through ResultBean, and only the "result" field of its data
		// decides the map's contents.
		HashMap<String, String> hashMap = new HashMap<String, String>();

		try {
			HttpPost httpPost = new HttpPost(httpUrl);
			client = new DefaultHttpClient(params);

			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			entity.setContentEncoding("utf-8");
			httpPost.setHeader(new BasicHeader("Content-Type", "application/json"));
			httpPost.setEntity(entity); // 添加请求参数

			HttpResponse response = client.execute(httpPost);

			int responseState = response.getStatusLine().getStatusCode();
			LogUtil.debug("AAA-responseState:" + responseState);
			if (HttpStatus.SC_OK == responseState) {
				HttpEntity httpEntity = response.getEntity();

				if (httpEntity != null) {
					String strEntity = EntityUtils.toString(httpEntity,
							HTTP.UTF_8);
					LogUtil.debug("AAA-EntityUtils:" + strEntity);

					// A blank body leaves the map empty, with no "success" key at all.
					if (!StringUtils2.isBlank(strEntity)) {
						ResultBean besn = ResultBean.objectFromData(strEntity);

						if (besn != null && besn.getData() != null) {
							String data = besn.getData().toString();
							// optString returns "" when "result" is absent, and new JSONObject("")
							// throws, so a missing result ends as success=false in the catch.
							String result = new JSONObject(data).optString("result");
							if (result.equals("true")) {
								hashMap.put("success", "true");
							} else if (result.equals("false")) {
								hashMap.put("success", "false");
							} else {
								JSONObject jsonObject = new JSONObject(result);
								for (Iterator<?> it = jsonObject.keys(); it.hasNext();) {
									String key = it.next().toString();
									hashMap.put(key, jsonObject.get(key).toString());
								}
							}
						}
					}
				} else {
					hashMap.put("success", "true");
				}
			} else {
				hashMap.put("success", "false");

				// Only a non-200 status is reported, with the URL and the request JSON as context;
				// exceptions are not reported.
				ErrorReporter.getInstance(
						ReaderApplication.getInstance())
						.reportError(
								ReaderApplication.getInstance().msgCode,
								"接口请求失败",
								ReaderApplication.getInstance().receiver1,
								"", httpUrl, object.toString());

			}
		} catch (Exception e) {
			e.getStackTrace();
			hashMap.put("success", "false");
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return hashMap;
	}

	
	/**
	 * 上传多图到接口
	 * 
	 * @param fileType
	 *            文件类型
	 * @param handler
	 *            上传进度
	 * @param uploadPic
	 *            上传图片URL
	 * @param imgContent
	 *            图片的data(byte[])
	 * @param imgName
	 *            图片名称
	 * @return
	 */
	public HashMap<String, Object> uploadPictures(String fileType,
			Handler handler, String uploadPic, String uniqid, String siteId,
			String concentId, ArrayList<byte[]> imgContent,
			ArrayList<String> imgName, String userId) {

		// Returns null when uniqid is empty; otherwise returns a map whose values keep their JSON
		// types.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		if ("".equals(uniqid)) {
			return null;
		}
		// Example: uploadPic "u/", uniqid "X", siteId "S", concentId null and fileType "img" give
		// "u/X?uniqid=S&fileType=img". siteId's value goes under the uniqid key and concentId's
		// value under siteId.
		String httpUrl = uploadPic + uniqid;
		if (!"".equals(siteId)) {
			httpUrl = httpUrl + "?uniqid=" + siteId;
			if (concentId != null) {
				httpUrl = httpUrl + "&siteId=" + concentId;
			}
		} else {
			if (concentId != null) {
				httpUrl = httpUrl + "?siteId=" + concentId;
			}
		}
		// Appended with "?" when none was added above, which happens when siteId is empty
		// and concentId is null.
		httpUrl = httpUrl + (httpUrl.contains("?") ? "&" : "?") + "fileType=" + fileType;
		if (!"".equals(userId)) {
			httpUrl = httpUrl + "&userId=" + userId;
		}
		try {
			LogUtil.debug("httpUrl-pictrue:" + httpUrl);
			HttpPost httpPost = new HttpPost(httpUrl);
			client = new DefaultHttpClient(params);
			// Reset before the entity exists, so a progress callback never divides by a previous
			// upload's size.
			totalSize = 0;

			ProgressMultipartEntity entity = new ProgressMultipartEntity(
					new ProgressMultipartEntity.ProgressListener() {

						@Override
						public void onProgress(long nCurTransferred) {
							Message message = new Message();
							message.what = 1;

							Bundle bundle = new Bundle();
							// With 500 of 2000 bytes sent, this gives 25.0, then 25, and the
							// bundle carries |25 - 1| = 24.
							float fCurTransferredPercentS = ((float) nCurTransferred / totalSize) * 100;
							int nCurTransferredPercent = (int) fCurTransferredPercentS;

							bundle.putInt(
									"uploadProgress",
									Math.abs(nCurTransferredPercent - 1));
							message.setData(bundle);

							if (handler != null) {
								handler.sendMessage(message);
							}
						}
					});

			// Every image goes under the same part name "file". imgName must have at least as many
			// entries as imgContent, or the index fails and the call returns success=false.
			for (int i = 0; i < imgContent.size(); i++) {
				entity.addPart("file", new ByteArrayBody(imgContent.get(i),
						imgName.get(i)));
			}
			// Measured after all parts are added and before execute, so the listener divides by
			// the full multipart length.
			totalSize = entity.getContentLength();
			LogUtil.debug("AAA-totalSize:" + totalSize);

			httpPost.setEntity(entity);

			HttpResponse response = client.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();

				if (httpEntity != null) {
					String strEntity = EntityUtils.toString(httpEntity,
							HTTP.UTF_8);
					LogUtil.debug("AAA-strEntity:" + strEntity);

					ResultBean besn = ResultBean.objectFromData(strEntity);

					// Values stay as raw JSON objects rather than strings. "success" is set only
					// when the data parsed, so an unreadable body leaves the map empty.
					if (besn != null && besn.getData() != null) {
						JSONObject jsonObj = new JSONObject(besn.getData()
								.toString());

						for (Iterator<?> it = jsonObj.keys(); it.hasNext();) {
							String key = it.next().toString();
							hashMap.put(key, jsonObj.get(key));

						}
						
						hashMap.put("success", "true");
						
					}

				} else {
					hashMap.put("success", "true");
				}
			} else {
				hashMap.put("success", "false");
			}
		} catch (Exception e) {
			e.printStackTrace();
			hashMap.put("success", "false");
		}

		return hashMap;
	}

	/**
	 * 上传视频到接口
	 * 
	 * @param fileType
	 *            文件类型
	 * @param handler
	 *            上传进度
	 * @param uploadPic
	 *            上传URL
	 * @param pathArray
	 *            上传文件的路径
	 * @param pathKey
	 *            上传文件的名称
	 * @return 上传文件信息列表（取自 fileList），失败时为 null
	 */
	public ArrayList<HashMap<String, String>> uploadVideos(String fileType,
			final Handler handler, String uploadPic, String uniqid,
			String siteId, String pathConcent, ArrayList<String> pathArray,
			ArrayList<String> pathKey) {
		// Returns the entries of the reply's "fileList" array as string maps. An empty uniqid, a
		// failed request or a reply without parsed data gives null.
		ArrayList<HashMap<String, String>> videoArray = new ArrayList<HashMap<String, String>>();

		// 返回上传结果
		HashMap<String, Object> uploadResult = new HashMap<String, Object>();

		if ("".equals(uniqid)) {
			return null;
		}
		String httpUrl = uploadPic + uniqid;
		if (!"".equals(siteId)) {
			httpUrl = httpUrl + "?uniqid=" + siteId;
			if (pathConcent != null) {
				httpUrl = httpUrl + "&siteId=" + pathConcent;

			}
		} else {

			if (pathConcent != null) {
				httpUrl = httpUrl + "?siteId=" + pathConcent;

			}
		}
		// Unlike uploadPictures, no userId is appended.
		httpUrl = httpUrl + (httpUrl.contains("?") ? "&" : "?") + "fileType=" + fileType;
		try {

			LogUtil.debug("httpUrl-1-video:" + httpUrl);
			HttpPost httpPost = new HttpPost(httpUrl);
			client = new DefaultHttpClient(params);

			totalSize = 0;

			ProgressMultipartEntity entity = new ProgressMultipartEntity(
					new ProgressMultipartEntity.ProgressListener() {

						@Override
						public void onProgress(long nCurTransferred) {
							Message message = new Message();

							message.what = 1;

							Bundle bundle = new Bundle();

							float fCurTransferredPercentS = ((float) nCurTransferred / (float) totalSize) * 100;
							int nCurTransferredPercent = (int) fCurTransferredPercentS;
							bundle.putInt("uploadProgress",
									nCurTransferredPercent);

							message.setData(bundle);

							// The handler is called without a check, so a null handler throws on
							// the first callback during execute, and the catch turns that into
							// failure.
							handler.sendMessage(message);

						}
					});
			String videoName = "";
			// Each file's part name comes from the pathKey entry at the same index, which is also
			// passed as the second FileBody argument.
			for (int s = 0; s < pathArray.size(); s++) {
				FileBody file = new FileBody(new File(pathArray.get(s)),
						pathKey.get(s));
				videoName = pathKey.get(s);
				entity.addPart(videoName, file);
			}

			totalSize = entity.getContentLength();
			LogUtil.debug("AAA-totalSize:" + totalSize);
			httpPost.setEntity(entity);

			HttpResponse response = client.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();

				if (httpEntity != null) {
					String strEntity = EntityUtils.toString(httpEntity,
							HTTP.UTF_8);

					LogUtil.debug("AAA-strEntity:" + strEntity);
					ResultBean besn = ResultBean.objectFromData(strEntity);

					if (besn != null && besn.getData() != null) {
						JSONObject jsonObj = new JSONObject(besn.getData()
								.toString());

						for (Iterator<?> it = jsonObj.keys(); it.hasNext();) {

							String key = it.next().toString();
							uploadResult.put(key, jsonObj.get(key));
						}

						uploadResult.put("success", "true");
					}

				} else {
					uploadResult.put("success", "true");
				}
			} else {
				uploadResult.put("success", "false");
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploadResult.put("success", "false");
		}

		// fileList stays a JSONArray here because uploadResult keeps the raw values from
		// jsonObj.get.
		if (uploadResult.containsKey("success")
				&& "true".equals(uploadResult.get("success").toString())) {
			// Reached only when the response data was parsed; if that data has no "fileList" key
			// this cast yields null, which is treated as an empty list.
			JSONArray dataList = (JSONArray) uploadResult.get("fileList");

			for (int i = 0, count = dataList == null ? 0 : dataList.length(); i < count; i++) {
				HashMap<String, String> item = new HashMap<String, String>();

				try {
					JSONObject jsObj = new JSONObject(dataList.get(i)
							.toString());

					for (Iterator<?> it = jsObj.keys(); it.hasNext();) {
						String key = it.next().toString();
						// optString stringifies every value, so nested objects or arrays in an
						// item become JSON text.
						String value = jsObj.optString(key, "").toString();

						LogUtil.debug("postBLOthers===key===" + key + ",value==="
								+ value);
						item.put(key, value);
					}

					videoArray.add(item);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			videoArray = null;
		}
		return videoArray;
	}

	
	
	/**
	 * get请求
	 * @param httpUrl
	 * @return
	 */
	public Map<String, Object> getJson(String httpUrl) {
		// Returns the reply's top-level JSON keys with their raw values. An empty URL, a non-200
		// status, an empty body or any exception yields an empty map.
		Map<String, Object> map = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(httpUrl)) {
			try {
				HttpGet httpGet = new HttpGet(httpUrl);
				client = new DefaultHttpClient(params);

				HttpResponse response = client.execute(httpGet);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					if (response.getEntity() != null) {
						String strResult = EntityUtils.toString(
								response.getEntity(), HTTP.UTF_8);

						if (!TextUtils.isEmpty(strResult)) {
							JSONObject oJsonObj = new JSONObject(strResult);
							LogUtil.debug("get请求oJsonObj===" + oJsonObj);
							for (Iterator it = oJsonObj.keys(); it.hasNext();) {
								String key = it.next().toString();
								map.put(key, oJsonObj.get(key));
							}
						} else {
							map.clear();
						}

					} else {
						map.clear();
					}
				} else {
					map.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.clear();
			} finally {
				if (client != null)
					client.getConnectionManager().shutdown();
			}

		} else {
			map.clear();
		}

		return map;
	}

	/**
	 * 设置连接参数
	 * 
	 * @param connectionTimeout
	 *            连接超时
	 * @param socketTimeout
	 *            设置请求超时
	 */
	private void initParams(int connectionTimeout, int socketTimeout) {
		params = new BasicHttpParams();
		// A negative timeout leaves the library default in place for that setting.
		if (connectionTimeout >= 0)
			HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		if (socketTimeout >= 0)
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
		// Lets redirects be followed automatically.
		HttpClientParams.setRedirecting(params, true);
	}


	
	/**
	 * Returns the response body decoded as UTF-8, or "" for an empty URL, a non-200 status, a
	 * missing entity or any exception.
	 */
	public String getHtml(String url){
		String html="";
		if (!TextUtils.isEmpty(url)) {
			try {
				HttpGet httpGet = new HttpGet(url);
				httpGet.addHeader("Content-Type", "text/html;charset=UTF-8");
				client = new DefaultHttpClient(params);
				  
				HttpResponse response = client.execute(httpGet);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					if (response.getEntity() != null) {						
						html = EntityUtils.toString(
								response.getEntity(), "utf-8");						
					} 
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null)
					client.getConnectionManager().shutdown();
			}

		} 		
		return html;
	}
}
