/*
 * Reports article events and article actions to the server on background threads and passes the
 * outcome to an ActionCallback on the UI thread. sendEvent posts its parameters through
 * ContentCache.postEvent and checks the reply's "success" entry. For a signed-in account,
 * doArticleAction runs ActionAsyncTask, which calls onStart, then ContentCache.praiseArticle, then
 * onSuccess or onFailure.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 文章事件上传
 * 
 *
 */
public class ArticleActionUtil {
	public interface ActionCallback {
		void onStart();
		void onSuccess(String result);
		void onFailure(String msg);
	};
	
	/**
	 * account and its data must be non-null, because the uid is read here on the calling thread.
	 * The id is sent as its decimal string, so 42 becomes "42".
	 */
	public static void sendEvent(final ActionCallback callback,Context context,Account account, int id){
		final ReaderApplication application=(ReaderApplication)context.getApplicationContext();
		final ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id+""));
		params.add(new BasicNameValuePair("type", "4"));
		params.add(new BasicNameValuePair("eventType", "1"));
		params.add(new BasicNameValuePair("userID", account.getData().getUid()));
		params.add(new BasicNameValuePair("userOtherID", application.userOtherId));
		params.add(new BasicNameValuePair("siteID", String.valueOf(ReaderApplication.siteId)));
 
		new AsyncTask<Void,Void,Map<String, String>>(){
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				return fetchData(params);
			}
			@Override
			protected void onPostExecute(Map<String, String> result) {
				handleResult(result);
			}
			
			protected Map<String, String> fetchData(Void... voids) {
				return ContentCache.postEvent(application.globalAddressCopy, params);
			}
			protected void handleResult(Map<String, String> result) {
				// Only the exact string "true" counts as success, and onSuccess then receives
				// "true". Any other value gives onFailure with a fixed message. This path sends no
				// onStart.
				if(result.get("success").equals("true")){
					if(callback!=null){
						callback.onSuccess(result.get("success").toString());
					}
				}else{
					if(callback!=null){
						callback.onFailure("失败");
					}
				}
			}
		}.execute();
			
		}
		
		/**
		 * 
		 * @param context
		 * @param account 没登陆为null
		 * @param id 文章id
		 * @param type
		 */
		public static void doArticleAction(ActionCallback callback,Context context,Account account, int id,String type){
			ReaderApplication application=(ReaderApplication)context.getApplicationContext();
			// A null account means the user is not signed in: the login screen opens and the
			// callback gets no call at all.
			if(account!=null){
				new ActionAsyncTask(callback,application, account.getData().getUid(), id+"", type).execute();
			}else{
				context.startActivity(new Intent(context, NewLoginActivity.class));
			}
		}
		
		
		/**
		 * All fields are set on the calling thread before execute. AsyncTask then runs
		 * onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread.
		 */
		static class ActionAsyncTask extends AsyncTask<Void,Void,Map<String, Object>>{
			ActionCallback callback;
			ReaderApplication application;
			String userId;
			String articleId;
			String type;
			
			ActionAsyncTask(ActionCallback callback,ReaderApplication application, String userId, String articleId, String type){
				this.callback = callback;
				this.application = application;
				this.userId = userId;
				this.articleId= articleId;
				this.type = type;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(callback!=null) 
					callback.onStart();
			}
			
			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				return fetchData(params);
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}
			
			protected void handleResult(Map<String, Object> result) {
				// A null reply, or one without "status", gives a fixed failure message. Status
				// "success" passes "success" to onSuccess. Any other status passes the "info" text
				// to onFailure, and without "info" no callback fires.
				if(result!=null && result.containsKey("status")){
					if(result.get("status").equals("success")){
						if(callback!=null){
							callback.onSuccess(result.get("status").toString());
						}
					}else{
						if(result.containsKey("info") && callback!=null){
							callback.onFailure(result.get("info").toString());
						}
					}
				}else{
					if(callback!=null){
						callback.onFailure("失败");
					}
				}
			}
				
			protected Map<String, Object> fetchData(Void... params) {
				return ContentCache.praiseArticle(application.globalAddressCopy, userId, articleId, type);
			}
			
		}
}
