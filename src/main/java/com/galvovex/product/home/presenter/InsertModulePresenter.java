/*
 * Loads one page of an inserted module for a HotWordsView. loadModule builds a moduleView URL from
 * the module id, a user ID, the page and a fixed count of 10. It then passes a fresh
 * InsertModuleBean and ModuleCallback to NewsListLoader. On success the callback turns the
 * articles into row maps through ContentCache and shows them with hasMore and the page index; on
 * error it shows a failure message.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.NewsListLoader;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.HotWordsView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class InsertModulePresenter implements BasePresenter {

	private HotWordsView view;
	private ReaderApplication application;
	private Context context;
	/**
	 * The page of the most recent request, read by ModuleCallback when a reply arrives. With
	 * overlapping requests, each reply reports the page of the latest call.
	 */
	private int pageIndex = 0;

	public InsertModulePresenter(Context context, HotWordsView view, ReaderApplication application) {
		this.view = view;
		this.application = application;
		this.context = context;
	}

	public void loadModule(int id, int currentPage) {
		this.pageIndex = currentPage;
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(application.dailyAddressCopy);
		urlSB.append("moduleView");
		urlSB.append("?id=");
		urlSB.append(id);

		// Without an account, userID is sent as 0. For example, id 5 and page 2 with no account
		// give moduleView?id=5&userID=0&page=2&count=10.
		Account m = ReaderApplication.getInstance().getAccount();
		if (m != null && !StringUtils2.isEmpty(m.getData().getUserid())) {
			urlSB.append("&userID=");
			urlSB.append(m.getMember().getUserid());
		} else {
			urlSB.append("&userID=");
			urlSB.append(0);
		}
		urlSB.append("&page=");
		urlSB.append(currentPage);
		urlSB.append("&count=");
		urlSB.append(10);

		String url = urlSB.toString();
		InsertModuleBean insertModuleBean = new InsertModuleBean();
		ModuleCallback callback  = new ModuleCallback(insertModuleBean);
		NewsListLoader.getInstance().loadInsertModule(url, insertModuleBean, callback);
	}

	@Override
	public void start() {

	}

	class ModuleCallback implements EpaperCallback<InsertModuleBean> {
		private InsertModuleBean bean;

		public ModuleCallback(InsertModuleBean insertModuleBean) {
			this.bean = insertModuleBean;
		}

		@Override
		public void onSuccess(InsertModuleBean insertModuleBean) {
			if (view != null) {
				HashMap<String, String> result = new HashMap();
				// The articles field is turned into text with String.valueOf and wrapped in a map
				// under the articles key for ContentCache.parseArticleList.
				result.put("articles", String.valueOf(insertModuleBean.articles));

				ArrayList<HashMap<String, String>> list = ContentCache.parseArticleList(result);
				view.showItems(list, insertModuleBean.hasMore, pageIndex);
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onError(InsertModuleBean insertModuleBean) {
			if (view != null) {
				view.showMessage("获取失败");
			}
		}
	}

	/**
	 * With the view dropped, later callbacks skip showing results and messages.
	 */
	public void release() {
		if (view != null) {
			view = null;
		}
	}
}
