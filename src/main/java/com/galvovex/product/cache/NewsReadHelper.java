/*
 * Records which news items have been read and answers whether one has, through the news-read
 * content provider keyed by NEWS_READ_ID. markNewsRead inserts a row only after isNewsRead finds
 * none, which avoids duplicate rows.
 */
package com.galvovex.product.cache;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.galvovex.product.provider.NewsReadProvider;
import com.galvovex.product.provider.ProjectionColumns;

public class NewsReadHelper {
	public static boolean isNewsRead(Activity activity, Context context,
			int newsId) {
		boolean result = false;
		// A missing activity or context reads as "not read".
		if (activity == null || context == null) {
			return result;
		}
		// A copy of the calling activity's Intent is changed here, with its data and action overwritten,
		// as a way to obtain the provider URI.
		Intent intent = new Intent(activity.getIntent());
		intent.setData(NewsReadProvider.CONTENT_URI);
		intent.setAction(Intent.ACTION_PICK);
		// Equals NewsReadProvider.CONTENT_URI, since setData stored it.
		Uri uri = intent.getData();
		try {
			Cursor c = context
					.getContentResolver()
					.query(uri,
							ProjectionColumns.newsReadProjection,
							"NEWS_READ_ID = " + newsId, null, null);

			if (c != null) {
				result = c.getCount() > 0;
				c.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void markNewsRead(Activity activity, Context context,
			int newsId) {
		// With a null activity, isNewsRead returns false, so the insert still runs against
		// CONTENT_URI; context must then be non-null.
		if (isNewsRead(activity, context, newsId)) {
			return;
		}

		Uri newUri = NewsReadProvider.CONTENT_URI;
		if (activity != null) {
			Intent intent = new Intent(activity.getIntent());
			intent.setData(NewsReadProvider.CONTENT_URI);
			intent.setAction(Intent.ACTION_INSERT);
			newUri = intent.getData();
		}
		ContentValues values = new ContentValues();
		values.put("NEWS_READ_ID", newsId);
		context.getContentResolver().insert(newUri, values);
	}

	static public boolean isAvailable(Context context) {
		return true;
	}
}
