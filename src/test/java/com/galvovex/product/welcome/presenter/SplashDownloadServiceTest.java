/*
 * Builds a SplashDownloadService under Robolectric, passes one ConfigResponse parsed from JSON to
 * applyConfig, and checks the fields that call writes into the ReaderApplication instance and its
 * static siteId.
 */
package com.galvovex.product.welcome.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.welcome.beans.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashDownloadServiceTest {

    @Test
    public void applyConfigFillsTheApplicationFromTheLoadedConfig() {
        // create() runs the service's onCreate, so applyConfig works on a service in its started
        // state rather than on a bare instance.
        SplashDownloadService service = Robolectric.buildService(SplashDownloadService.class).create().get();
        // siteID 3, version 7 and app_siteID 5 all differ, so the siteId check can only pass if
        // the value comes from app_siteID.
        ConfigResponse config = ConfigResponse.objectFromData("{\"siteID\":3,\"version\":7,\"app_siteID\":5,"
                + "\"app_name\":\"晚报\",\"rootUrl\":\"http://127.0.0.1:18080\","
                + "\"app_UIConf\":{\"themeColor\":\"#123456\",\"topSyle\":2,\"topWhite\":1},"
                + "\"siteConfig\":{\"turnGray\":0},\"qa\":{\"auditRule\":1}}");

        service.applyConfig(config);

        ReaderApplication app = ReaderApplication.getInstance();
        // the app's site is the configured app site, not the config version
        assertEquals(5, ReaderApplication.siteId);
        // The version arrives as the JSON number 7 but is kept as the string "7".
        assertEquals("7", app.updateColumnVersion);
        assertEquals("#123456", app.uiConfig.getThemeColor());
        // top style 2 keeps the top bar in its default (not white) mode
        assertEquals(0, app.displayMode);
        // The expected label is the config's rootUrl with /amuc appended.
        assertEquals("http://127.0.0.1:18080/amuc", app.label);
        assertEquals(1, app.qaConfig.getAuditRule());
        assertNotNull(app.siteConfig);
    }
}
