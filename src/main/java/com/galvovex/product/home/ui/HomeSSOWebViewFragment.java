/*
 * Shows web pages in a WebView, sending the first page through an SSO login URL that carries the
 * device id, the token and the uid, with the target page as redirectUrl. loadInitialUrl registers
 * the fragment with EventBus, and onDestroy unregisters it. Sticky logout and account events then
 * rebuild the SSO URL and reload. Link taps are intercepted, and redirectQuery carries a pending
 * "redirect.app" query between the tap handler and refreshLoginInfo.
 */
package com.galvovex.product.home.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.WebViewBaseFragment;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.util.LogUtil;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSSOWebViewFragment extends WebViewBaseFragment {

	/**
	 * Built once when the class loads; its value is also the prefix refreshLoginInfo uses to tell
	 * that the current page is a login page.
	 */
	private static final String loginUrl = ReaderApplication.getInstance().ssoUrl + "/login";
	@Bind(R.id.url)
	TextView urlText;
	@Bind(R.id.fl_home_webview)
	FrameLayout flHomeWebview;
	@Bind(R.id.pro_newslist)
	MaterialProgressBar proNewslist;
	@Bind(R.id.imgbtn_webview_back)
	ImageButton imgbtnWebviewBack;
	private String currentUrl;
	private String initialUrl;
	private int attachmentId = 0;

	private final String logTag = "HomeSSOWebViewFragment";

	@Override
	protected void initArguments(Bundle arguments) {
		initialUrl = arguments.getString("url");
		// Falls back to 0 when the "thisAttID" key is absent.
		attachmentId = arguments.containsKey("thisAttID") ? arguments
				.getInt("thisAttID") : 0;
	}

	@Override
	public void showLoading() {
		proNewslist.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		proNewslist.setVisibility(View.GONE);
	}

	@Override
	public void showException(String string) {
		proNewslist.setVisibility(View.GONE);
	}

	@Override
	public void showNetError() {
		proNewslist.setVisibility(View.GONE);
	}

	@Override
	public void showError(String string) {
		proNewslist.setVisibility(View.GONE);
	}



	@Override
	protected int getLayoutId() {
		return R.layout.home_webview_fragment;
	}

	@Override
	protected void loadInitialUrl() {
		EventBus.getDefault().register(this);

		currentUrl = buildSsoUrl(initialUrl, getAccount());
		webView.loadUrl(currentUrl);
	}

	@Override
	protected void initViewsAndEvents() {
		super.initViewsAndEvents();

		webView.setWebViewClient(new UrlWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		flHomeWebview.addView(webView);
	}

	@OnClick({R.id.imgbtn_webview_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_webview_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// With no history left, the button is kept visible rather than hidden.
				imgbtnWebviewBack.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void loginout(MemberSession.EmptyHolderOne event) {
		// Clearing history keeps back navigation from reaching pages opened with the old
		// credentials; the null account makes buildSsoUrl send an empty token and uid.
		webView.clearHistory();
		currentUrl = buildSsoUrl(initialUrl, null);
		webView.loadUrl(currentUrl);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void refreshLoginInfo(MemberSession.AccountHolder holder) {
		
		// With no pending redirect, the current page is reloaded through SSO with the new account.
		// If that page is already a login URL, initialUrl becomes the redirect target, so a login
		// URL is not wrapped inside another.
		if (StringUtils.isBlank(redirectQuery)) {
			if (!StringUtils.isBlank(currentUrl)) {
				currentUrl = buildSsoUrl(currentUrl.startsWith(loginUrl) ? initialUrl
						: currentUrl, holder.account);
				webView.loadUrl(currentUrl);
			}
		} else {
			loadRedirectWithToken(holder.account);
		}
	}

	/**
	 * redirectQuery keeps its leading "?", so the result reads loginUrl?...&token=T&devid=D&uid=U,
	 * and only the token is URL-encoded.
	 */
	private void loadRedirectWithToken(Account account) {
		if (!StringUtils.isBlank(redirectQuery)) {
			currentUrl = loginUrl + redirectQuery + "&token="
					+ Uri.encode(account.getMember().getToken()) + "&devid="
					+ readApp.deviceId + "&uid="
					+ account.getMember().getUid();
			
			webView.loadUrl(currentUrl);
		}
		// Runs even when nothing was loaded, so a stored query is used at most once.
		redirectQuery = null;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * A null account gives an empty token and uid, e.g.
	 * loginUrl?code=wz&devid=D&token=&uid=&redirectUrl=<encoded url>.
	 */
	private String buildSsoUrl(String url, Account account) {
		String token = "";
		String uid = "";
		if (account != null) {
			token = account.getMember().getToken();
			uid = account.getMember().getUid();
		}
		String ssoUrl = loginUrl + "?code=wz&devid=" + readApp.deviceId + "&token="
				+ Uri.encode(token) + "&uid=" + uid + "&redirectUrl=" + Uri.encode(url);
		// the token is masked in the log
		LogUtil.log(StringUtils.isBlank(token) ? ssoUrl : ssoUrl.replace(Uri.encode(token), "***"));
		return ssoUrl;
	}

	private class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// currentUrl is updated before any branch, so later account events reload this link.
			currentUrl = url;
			urlText.setText(currentUrl);
			LogUtil.log(tag + "-shouldOverrideUrlLoading-url-" + currentUrl);
			if (currentUrl.endsWith(".apk")) {

				Uri uri = Uri.parse(currentUrl);
				Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(localIntent);

			} else if (currentUrl.contains("redirect.app")) {
				// Takes everything from the first "?" onward, so the link is expected to contain a
				// query.
				redirectQuery = currentUrl.substring(currentUrl.indexOf("?"));
				if (ReaderApplication.isLogin) {
					loadRedirectWithToken(getAccount());
				} else {
					// The stored redirectQuery stays pending; refreshLoginInfo completes it when
					// an AccountHolder event arrives.
					Intent intent = new Intent(getActivity(),
							NewLoginActivity.class);
					startActivity(intent);
				}

			} else if (currentUrl.startsWith("http://")
					|| currentUrl.startsWith("https://")) {
				webView.loadUrl(currentUrl);// 使用当前WebView处理跳转
			}
			// Every link is claimed, so a URL matching none of the branches is not loaded at all.
			return true;
		}

		// 返回按钮在页面载入完成的时候更新
		@Override
		public void onPageFinished(WebView view, String url) {
			// 网页载入完成后根据记录状态显示
			imgbtnWebviewBack.setVisibility(webView.canGoBack() ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * 根据加载进度显示或隐藏进度条
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only a full 100 hides the bar; every lower value shows it again.
			if (newProgress == 100) {
				proNewslist.setVisibility(View.GONE);
			} else {
				proNewslist.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts empty, is set by a "redirect.app" link, and is cleared by loadRedirectWithToken.
	 */
	String redirectQuery = "";

}
