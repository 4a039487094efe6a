/*
 * Drives the app the way Android's system would inside a Robolectric test. The constructor clears
 * process-wide statics so each test begins like a new process. open and launch start a screen, and
 * settle then pumps the main looper, runs started services, builds requested activities and brings
 * back the screen under a finished one until the app is quiet. The gesture helpers all end in
 * settle, so each returns whatever screen is in front afterwards. controller, backStack and served
 * are the shared state: start pushes onto backStack, settle pops from it, and serve fills served
 * for runService. find, texts and print only read the view tree.
 */
package com.galvovex.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the part of the app's host under Robolectric: starts the launcher activity from the
 * manifest, runs the services and activities the app starts (an activity that finishes brings
 * back the one under it), and lets the main looper and the app's network threads work until the
 * screen settles.
 */
public class AppHost {

    /**
     * The app's singletons that keep the cache folder of the application they were first used
     * with, and the buses that keep their subscribers; each test has a new application, so they
     * are forgotten before it starts.
     */
    private static final String[] SINGLETONS = {
            "com.galvovex.product.welcome.api.TemplateDataManager",
            "com.galvovex.product.core.network.client.NetworkClient",
            "com.galvovex.product.home.api.NewsListLoader",
            "com.galvovex.product.home.api.ColumnLoader",
            "com.galvovex.product.search.model.SearchRepository",
            "com.galvovex.product.digital.callback.EpaperApi",
            "com.galvovex.product.digital.callback.EpaperRepository",
            "com.galvovex.product.share.ShareUtils",
            "com.galvovex.product.newsdetail.model.NewsDetailRepository",
            "com.galvovex.product.newsdetail.model.NewsDetailService2",
            "com.galvovex.product.newsdetail.model.NewsDetailModel",
            "com.galvovex.product.newsdetail.model.CollectRepository",
            "com.galvovex.product.newsdetail.model.CommentBlackRepository",
            "com.galvovex.product.newsdetail.model.PraiseStore",
            "com.galvovex.product.newsdetail.model.LivingModel",
            "com.galvovex.product.campaign.data.ActivityRepository",
            "com.galvovex.product.search.model.SearchService",
            "com.galvovex.product.home.api.AdvShowCache",
            "com.galvovex.product.welcome.api.ConfigApi",
            "com.galvovex.product.politicalSituation.api.PoliticalSituationApi",
            "com.galvovex.product.util.FileDownloader",
            "com.galvovex.product.util.EventSubmitUtil",
            "com.galvovex.product.util.ErrorReporter",
            "com.galvovex.product.view.BitmapLoader",
            // the event buses, whose subscribers (the screens of earlier tests) would else get this test's events
            "org.greenrobot.eventbus.EventBus",
            "android.support.v4.content.LocalBroadcastManager",
    };

    /** Flags, times and objects the app keeps for the rest of its process (class, field); each test is a new process. */
    private static final String[][] PROCESS_FLAGS = {
            {"com.galvovex.product.home.presenter.UpdatePresenter", "updateChecked"},
            // whether a member is logged in (a new process reads it from the cached login)
            {"com.galvovex.product.ReaderApplication", "isLogin"},
            // the times of the last guarded taps (the clock starts anew with each test)
            {"com.galvovex.product.digital.util.ClickGuard", "lastFastClick"},
            {"com.galvovex.product.digital.util.ClickGuard", "lastDoubleClick"},
            {"com.galvovex.product.digital.util.ClickGuard", "lastRepeatedClick"},
            {"com.galvovex.product.digital.util.ClickGuard", "lastBlocked"},
            // the one toast the app reuses (made with an earlier test's application)
            {"com.galvovex.product.util.ToastUtil", "toast"},
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * The controller of the screen in front; null until the first start, and replaced by start and
     * by settle when the front screen finishes.
     */
    private ActivityController<? extends Activity> controller;
    /** The screens under the one in front, which come back when it finishes. */
    private final java.util.Deque<ActivityController<? extends Activity>> backStack = new java.util.ArrayDeque<>();
    /** The services run for binds (see serve), by class name. */
    private final java.util.Map<String, ServiceController<? extends Service>> served = new java.util.HashMap<>();
    /** The intents the app sent to other apps (no component: open a file, a chooser ...), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * Must run before the first launch. For each SINGLETONS class it clears every static field
     * whose type is the class itself, so the next use holds no instance made with an earlier
     * application. Class.forName throws if a listed class is missing, which fails the test here
     * rather than later.
     */
    public AppHost() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only fields of the class's own type are cleared; constants and statics of other
                // types keep their values.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // a new process builds its own shared OkHttp client, with new interceptors
        Field client = Class.forName("com.galvovex.product.core.network.httpclient.OkHttpClientProvider").getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        // the device's Android id (a device has one; System's android_id reads Secure's on a device)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (String[] flag : PROCESS_FLAGS) {
            Field f = Class.forName(flag[0]).getDeclaredField(flag[1]);
            f.setAccessible(true);
            // Resets by field type: a long becomes 0, a boolean false, anything else null. A field
            // of another primitive type, such as int, would make set throw, so PROCESS_FLAGS can
            // list only long, boolean or object fields.
            f.set(null, f.getType() == long.class ? (Object) 0L : f.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** Starts the screen the intent names as the system would (a link tapped in another app), and waits until it settles. */
    public Activity open(Intent intent) throws Exception {
        // start builds the class the intent's component names, so the intent must be explicit;
        // with no component, getComponent() is null and start throws.
        start(intent);
        return settle();
    }

    /** Starts the launcher activity as the home screen would, and waits until it settles. */
    public Activity launch() throws Exception {
        // Resolves the MAIN/LAUNCHER activity from the manifest Robolectric loaded; start then
        // brings it up through setup.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        return settle();
    }

    /**
     * Starts the app as a user does on a first start: launches it, accepts the agreement, swipes
     * the guide to its last page and enters; returns the home screen.
     */
    public Activity toHome() throws Exception {
        launch();
        // Expects the agreement dialog to be showing, as on a first start; with no dialog,
        // dialog() returns null and this line throws.
        tap(dialog().findViewById(R.id.positiveButton));
        ViewPager pager = current().findViewById(R.id.pager);
        // Setting the page directly brings the finish button on screen without a gesture; count -
        // 1 is the last index, so a five-page guide goes to page 4.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        return tap(current().findViewById(R.id.imgbutton_help_finish));
    }

    /** The screen in front. */
    public Activity current() {
        return controller.get();
    }

    /** The dialog shown last, when it is still showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog is still the latest one Robolectric recorded, so isShowing filters it
        // out; callers get null both when no dialog was ever shown and after one closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Taps the view as a user would, a moment after the last tap (the app drops taps that come
     * too fast), then waits until the app settles.
     */
    public Activity tap(View view) throws Exception {
        // The second is added before the click rather than after it, so even the first tap of a
        // test is spaced from any earlier tap on the looper clock.
        pause();
        view.performClick();
        return settle();
    }

    /**
     * Plays the web engine's part for the page the WebView was last given (Robolectric loads
     * none): tells the app's clients that it has loaded, as the engine does, then settles. A
     * WebView given no page stays as it is.
     */
    public Activity pageLoaded(android.webkit.WebView web) throws Exception {
        String url = web.getOriginalUrl();
        if (url == null || url.startsWith("javascript:")) {
            // given no page (a script runs in the page there is), the engine loads none
            return settle();
        }
        // A chrome client is optional, so progress is only reported when one is set;
        // onPageFinished below needs a WebViewClient to have been set.
        if (shadowOf(web).getWebChromeClient() != null) {
            // 100 is the full-progress value reported when a page completes.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return settle();
    }

    /** The page navigates to the url (its calls to the app), which the engine first offers the app's client. */
    public Activity pageCalls(android.webkit.WebView web, String url) throws Exception {
        pause();
        // The return value, whether the app took over the URL, is ignored; any screen or service
        // the app starts in response is picked up by settle.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return settle();
    }

    /**
     * Logs in as a user does from the home screen: taps the member-centre tab (style 218) of the
     * bottom bar, its login entry, types the phone and password into the login screen and taps
     * 登录; returns the screen in front once the app settles (the home screen on its member centre
     * when the login went through, the login screen with the server's message when it did not).
     */
    public Activity login(String phone, String password) throws Exception {
        AdapterView<?> bar = current().findViewById(R.id.gv_home_bottom);
        // columnList is read from the application, so the home screen must already have its
        // columns; a column's index in this list is used as its position in the bar.
        java.util.List<com.galvovex.product.bean.Column> columns = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getColumnStyleIndex() == 218) {
                // Every column with style 218 is tapped; a single such column at index 3, for
                // example, becomes tapItem(bar, 3).
                tapItem(bar, i);
            }
        }
        // tap returns the front screen after settle, which here is the login screen the entry
        // started.
        Activity login = tap(current().findViewById(R.id.membercenter_login_but));
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_login_password)).setText(password);
        return tap(login.findViewById(R.id.btn_login));
    }

    /** A user takes a moment before the next tap: the app's clock moves on by a second. */
    private static void pause() {
        // idleFor moves the looper clock and also runs every task that falls due within that
        // second, so posts delayed up to one second run here too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Taps the item of the list or grid at the position, as a user would. */
    public Activity tapItem(AdapterView<?> list, int position) throws Exception {
        // getChildAt takes a child index, not an adapter position: with first visible position 5,
        // position 7 is child 2. A position off screen yields a null item view.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        pause();
        // getItemIdAtPosition supplies the adapter's id, which item-click listeners receive as
        // their id argument.
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** Taps the item of the list or grid that shows the text. */
    public Activity tapItem(AdapterView<?> list, String text) throws Exception {
        // Only the children on screen are searched. contains on the list of texts needs one text
        // to equal the string exactly, and the first matching child's index is turned back into an
        // adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(text)) {
                return tapItem(list, list.getFirstVisiblePosition() + i);
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The shown text view under the root with the text. */
    public static TextView find(View root, String text) {
        for (TextView v : textViews(root)) {
            // contentEquals compares characters only, so styled or spanned text matches a plain
            // string; the first shown match in depth-first order is returned.
            if (v.isShown() && text.contentEquals(v.getText())) {
                return v;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /** The first shown view of the type under the root (the root itself included), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order, so the earliest match in the layout wins. A hidden match is
        // passed over; its children are still searched but can't be shown either.
        if (type.isInstance(root) && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts of the views with the id (any id for 0) under the root, in order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView v : textViews(root)) {
            // Empty texts are left out, so a blank label adds nothing; 0 can mean any id because
            // generated resource ids are never 0.
            if ((id == 0 || v.getId() == id) && v.isShown() && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
        }
        return texts;
    }

    private static List<TextView> textViews(View root) {
        List<TextView> found = new ArrayList<>();
        // Subclasses such as buttons and edit texts count as TextViews. The search doesn't look
        // inside a TextView, and the order follows the layout depth-first.
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Drags a finger over the view from the middle of its child item by dy pixels (negative: up),
     * then lifts it.
     */
    public Activity drag(View view, View item, float dy) throws Exception {
        // The coordinates are relative to view, so item must be a child laid out inside it; getTop
        // is the child's top within that parent.
        float x = view.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long start = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 100 ms apart carry the finger over dy in equal steps; with dy = -300, each
        // step moves 30 px up.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 100, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        // the finger rests before it lifts, so the list stops where it is dragged to
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 2000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 2010, MotionEvent.ACTION_UP, x, y + dy, 0));
        return settle();
    }

    /**
     * Swipes a finger across the middle of the view by dx pixels (negative: to the left, to the
     * next page of a pager), then lifts it.
     */
    public Activity swipe(View view, float dx) throws Exception {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long start = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Moves come every 10 ms, ten times faster than in drag, so the gesture still has
            // speed when it ends; with dx = -200, each step moves 20 px.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        return settle();
    }

    /**
     * Runs started services and activities and the main looper until nothing has happened for
     * a second and a half (at most 20 seconds); returns the screen in front.
     */
    public Activity settle() throws Exception {
        // The bound is wall-clock time because the app's network threads run in real time, while
        // the looper clock moves only when it is idled for a time.
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            boolean busy = false;
            // idle runs everything already due on the main looper without moving its clock, so
            // delayed posts wait for pause or idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            // All queued service starts are drained each round, in the order the app made them.
            while ((service = shadowApp.getNextStartedService()) != null) {
                runService(service);
                busy = true;
            }
            // Only one activity start is taken per round; the next round idles the looper first,
            // so the new screen's own work runs before another screen is built.
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                busy = true;
            } else if (next != null) {
                // Intents with no component, such as choosers or views for other apps, can't be
                // built here, so they are kept in outside for tests to check.
                outside.add(next);
            }
            // A screen that called finish but isn't destroyed is torn down here. The screen under
            // it, if any, gets its result and comes back through restart, start and resume, as on
            // a back press.
            if (controller != null && controller.get().isFinishing() && !controller.get().isDestroyed()) {
                Activity finished = controller.get();
                controller.pause().stop().destroy();
                if (!backStack.isEmpty()) {
                    controller = backStack.pop();
                    deliverResult(finished, controller.get());
                    controller.restart().start().resume();
                }
                busy = true;
            }
            long now = System.currentTimeMillis();
            // Quiet means no work in this round and an idle looper. Any work resets the 1.5 s
            // window, so steady work keeps the loop going until the 20 s deadline.
            if (busy || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = now;
            } else if (now - quietSince > 1500) {
                break;
            }
            // The short sleep gives background threads time to finish their requests and post back
            // to the main looper.
            Thread.sleep(50);
        }
        // Past the deadline, the screen in front is returned without error, and the test sees
        // whatever state the app reached.
        return controller.get();
    }

    /** Hands the finished screen's result to the screen under it when that one started it for a result. */
    private static void deliverResult(Activity finished, Activity caller) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
        try {
            // The finished screen's own intent picks the request it answers, and its result code
            // and data are those it passed to setResult.
            shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result goes back
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The component names the class, and the intent is handed to the activity so getIntent()
        // returns it; setup runs create, start, postCreate, resume and visible.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = controller;
        controller = Robolectric.buildActivity(c, intent).setup();
        // The previous screen is taken down only after the new one is up. One already finishing is
        // destroyed; any other is stopped and kept on the back stack to return later.
        if (previous != null && previous.get().isFinishing() && !previous.get().isDestroyed()) {
            previous.pause().stop().destroy();
        } else if (previous != null && !previous.get().isDestroyed()) {
            previous.pause().stop();
            backStack.push(previous);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        // Implicit service intents are dropped, since no class can be built from them.
        if (intent.getComponent() == null) {
            return;
        }
        Class<?> c = Class.forName(intent.getComponent().getClassName());
        // A service made by serve gets the start on its one instance; otherwise each start creates
        // a new instance. startCommand(0, 1) passes no flags and start id 1.
        if (served.containsKey(c.getName())) {
            served.get(c.getName()).withIntent(intent).startCommand(0, 1);
        } else if (Service.class.isAssignableFrom(c)) {
            Robolectric.buildService((Class<? extends Service>) c, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the service as the system does for the screens that bind it: one instance, created now,
     * whose onBind binder each bind gets, and which the app's starts of it reach as well; it stays
     * when they unbind.
     */
    public <T extends Service> T serve(Class<T> c) {
        // An explicit intent for c; the app's binds are matched against it.
        Intent intent = new Intent(app, c);
        ServiceController<T> service = Robolectric.buildService(c, intent).create();
        // Kept by class name, so runService sends the app's starts of this service to this same
        // instance.
        served.put(c.getName(), service);
        // onBind is called once here, not at each bind, so every bind gets the same binder.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
        return service.get();
    }

    /** Prints the visible view tree of the screen with its texts, and the dialog in front. */
    public void print() {
        System.out.println("Screen: " + current().getClass().getName());
        dump(current().getWindow().getDecorView(), 1);
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("Dialog:");
            dump(dialog.getWindow().getDecorView(), 1);
        }
    }

    private static void dump(View v, int depth) {
        // A hidden view is skipped along with its whole subtree, since a hidden parent hides every
        // child.
        if (!v.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        // Views without an id get no name; the others show their resource entry name, e.g.
        // #btn_login.
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no resource name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Size in pixels after layout; 0x0 means the view has not been laid out.
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
