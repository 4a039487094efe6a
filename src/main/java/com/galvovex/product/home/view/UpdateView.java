/*
 * Receives one update check result from UpdatePresenter: status, version, download link, log, size
 * text and force flag.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.welcome.b.api.BaseView;

public interface UpdateView extends BaseView {

    void showUpdateInfo(String update, String newVersion, String apkUrl, String updateLog, String target_size, int force_upgrade);
}
