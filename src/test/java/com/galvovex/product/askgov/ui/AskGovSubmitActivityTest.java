/*
 * Takes a guest through the 问政 channel against BackendStandIn. The ask button first leads to the
 * login screen, and after login it opens the form. The pickers set group and department, and each
 * submit is checked by its toast and by the request the backend logged. An answered question
 * seeded into the backend is then opened and rated, and the rating request is checked as well.
 */
package com.galvovex.product.askgov.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Arrays;

/** The 问政 channel: a member asks (group and department picked from the config's qa), an answer rated. */
@RunWith(RobolectricTestRunner.class)
public class AskGovSubmitActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // isLogin is static, so it is reset after each test together with stopping the backend.
        backend.stop();
        ReaderApplication.isLogin = false;
    }

    @Test
    public void aMemberAsksAndRatesAnAnswer() throws Exception {
        backend = BackendStandIn.start();
        // The item goes into the backend's interactions list before the app starts, so the
        // channel's first load shows it.
        backend.list("interactions").add(new JsonParser().parse("{\"siteID\": 1, \"fileId\": 18201, \"title\": \"老城区夜间停车难\","
                + " \"groupName\": \"城建\", \"createTime\": \"2026-12-13 08:30:00\", \"publishtime\": \"2026-12-13 08:30:00\","
                + " \"currentStatus\": \"5\", \"evaluation\": 0, \"isAnswered\": \"已回答\", \"imageUrl\": \"\"}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "问政");
        View page = ListScreens.channelPage(home);
        ListView list = page.findViewById(R.id.askgov_list_view);
        assertEquals("老城区夜间停车难", AppHost.texts(list, R.id.askgov_item_title).get(0));

        // a guest is asked to log in, and logs in there
        Activity login = host.tap(page.findViewById(R.id.askgov_list_ask));
        assertTrue(login instanceof NewLoginActivity);
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        // The login finishes the login screen, so settle brings back the home screen.
        assertEquals(home, host.tap(login.findViewById(R.id.btn_login)));

        ListScreens.pause();
        Activity form = host.tap(page.findViewById(R.id.askgov_list_ask));
        assertTrue(form instanceof AskGovSubmitActivity);
        // The form opens with a group already chosen before any pick.
        assertEquals("城建", text(form, R.id.tv_type));
        choose(host, form, R.id.tv_type, "环卫");
        choose(host, form, R.id.tv_department, "市城管局");
        assertEquals(Arrays.asList("环卫", "市城管局"), Arrays.asList(text(form, R.id.tv_type), text(form, R.id.tv_department)));
        ((EditText) form.findViewById(R.id.BL_ET_content)).setText("公园东门厕所连续三天没人打扫。");
        ((EditText) form.findViewById(R.id.BL_ET_name)).setText("李女士");
        ((EditText) form.findViewById(R.id.BL_ET_tel)).setText("13900002222");
        ListScreens.pause();
        host.tap(form.findViewById(R.id.btn_submit));
        // With the title empty, the first submit is refused with a toast and the form stays in
        // front.
        assertEquals("请输入提问标题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.BL_ET_title)).setText("公园厕所无人保洁");
        ListScreens.pause();
        assertEquals(home, host.tap(form.findViewById(R.id.btn_submit)));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // backend.received holds one string per request, starting with its name; the first saveQA
        // is URL-decoded so the Chinese values compare as typed.
        String sent = URLDecoder.decode(backend.received.stream().filter(r -> r.startsWith("saveQA ")).findFirst().get(), "UTF-8");
        // groupId and userID aren't typed into the form, so the values checked here come from the
        // picked group and the logged-in member.
        assertTrue(sent, sent.contains("title=公园厕所无人保洁") && sent.contains("groupId=1802") && sent.contains("departmentName=市城管局")
                && sent.contains("userID=14001") && sent.contains("phone=13900002222") && sent.contains("realName=李女士"));

        // the answered question is rated
        ListScreens.pause();
        NewsDetailService.NewsDetailActivity detail = (NewsDetailService.NewsDetailActivity) host.tapItem(list, "老城区夜间停车难");
        TextView rate = detail.findViewById(R.id.qa_btn);
        assertEquals("评价", rate.getText().toString());
        assertTrue("a user sees 评价", rate.isShown());
        host.tap(rate);
        host.tap(AppHost.find(host.dialog().getWindow().getDecorView(), "满意"));
        // After a rating the button hides, and the assessQA request carries evaluation 1 for 满意.
        assertEquals(View.GONE, rate.getVisibility());
        assertTrue(backend.received.contains("assessQA {evaluation=1, fileId=18201, userID=14001}"));
    }

    /** Taps the picker, then the choice in the list it shows. */
    private static void choose(AppHost host, Activity form, int picker, String choice) throws Exception {
        ListScreens.pause();
        host.tap(form.findViewById(picker));
        // The picker shows a PopupWindow, not a dialog, so it is reached through the application's
        // latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        host.tapItem((ListView) popup.getContentView().findViewById(R.id.askgov_popup_list), choice);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
