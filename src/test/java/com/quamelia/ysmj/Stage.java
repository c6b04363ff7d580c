/*
 * Shared helpers for the Robolectric tests: getting the reset server, logging in as the app does,
 * polling until background work is done, and reading or driving views. waitFor is the core. Every
 * other waiting helper (started, toast, finished, reuse, tab, showsWorks) hands it a condition,
 * and once that holds it idles the main looper once more. login and avatar go through fetch or the
 * app's HTTP utility, so requests and parsing match the app's own.
 */
package com.quamelia.ysmj;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.SliderLayout;
import com.alibaba.fastjson.JSONObject;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.opus.entitys.Work;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubserver.YsmjServer;

/**
 * What the tests share: the server stand-in (started once, reset for each test), a login, waiting
 * for the app's background tasks, and reading a screen.
 */
public final class Stage {

    private Stage() {
    }

    /** The server stand-in, back in its seeded state. */
    public static YsmjServer server() throws Exception {
        YsmjServer server = YsmjServer.start();
        // reset runs on every call, so tests that change users, orders or works leave nothing
        // behind for the next one.
        server.reset();
        return server;
    }

    /** Logs in at the server and stores the answer as LoginActivity does. */
    public static JSONObject login(String mobile) throws Exception {
        // Every test account uses the same password. The raw answer is kept under login_response
        // so the app reads the session as after a real login, and commit writes it before any
        // activity starts.
        String answer = fetch(YsmjApi.login, String.class, "mobile", mobile, "password", "123456");
        App.getInstance().getPreferences().edit().putString("login_response", answer).commit();
        return JSON.parseObject(answer);
    }

    /** Asks the server as the app's tasks do, and parses the answer as they do. */
    public static <T> T fetch(YsmjApi api, Class<T> type, Object... keysAndValues) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        // Arguments alternate key and value, so ("mobile", m, "password", p) gives two entries; an
        // odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        App app = App.getInstance();
        String answer = HttpUtils_2.getInstances(app).post(app, api.getUrl(), params);
        // String callers get the raw answer, and any other type is parsed by fastjson into that
        // class.
        return type == String.class ? type.cast(answer) : JSON.parseObject(answer, type);
    }

    /** Lets the main looper and the clock run until the condition holds, while the app's tasks work in the background. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, because the app's tasks run on real threads; the assertion
        // fails the test once the deadline passes with the condition still false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Each round advances the main looper by 10 ms and sleeps 5 ms of real time, so
            // background threads can post their results.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // A final 20 ms idle after success runs follow-up work posted by whatever made the
        // condition true, which is why waitFor(() -> true) works as a short settle.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Waits until the activity has started another one, and gives its intent. */
    public static Intent started(Activity activity) throws Exception {
        // This reads the activity's own queue of started intents, and the one-element array
        // carries the polled intent out of the lambda.
        final ShadowActivity shadow = Shadow.extract(activity);
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadow.getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class is loaded from the component name, so the intent must carry an
        // explicit component.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a toast with this text. */
    public static void toast(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that another has followed no
        // longer counts.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity is closing, and gives the result it set. */
    public static int finished(final Activity activity) throws Exception {
        waitFor(() -> activity.isFinishing());
        // The result code is whatever the activity passed to setResult, read once finishing has
        // begun.
        return ((ShadowActivity) Shadow.extract(activity)).getResultCode();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Writes a photo where a camera or crop app would: the file the uri names. */
    public static void writePhoto(Uri uri) throws Exception {
        // Parent folders are created first, since the uri's folder may not exist. The image is a
        // 400 by 400 JPEG, the width that showsPhoto checks.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Gives the logged-in user a head picture, as the profile's upload does, and its address. */
    public static String avatar() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        writePhoto(Uri.fromFile(photo));
        App app = App.getInstance();
        // Uploads the file with no other parameters and returns the head_pic_url field of the
        // server's answer.
        return JSON.parseObject(HttpUtils_2.getInstances(app).postFile(app, YsmjApi.updateHeadPic.getUrl(),
                new HashMap<String, Object>(), Collections.singletonList(photo))).getString("head_pic_url");
    }

    /** Whether the picture shows a photo that writePhoto made (400 pixels wide; a placeholder is 32). */
    public static boolean showsPhoto(ImageView picture) {
        // A width of 400 tells a loaded photo from the placeholder, and a missing drawable counts
        // as no photo.
        return picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 400;
    }

    /** Lets the row's picture show its photo, then binds the row to another item, as a scrolled list reuses a row. */
    public static ImageView reuse(ListView list, int row, int picture, int item) throws Exception {
        // The ImageView is kept from before rebinding. getView with that row as convertView
        // rebinds it in place, so the same view then shows whatever the other item gives.
        final ImageView shown = (ImageView) list.getChildAt(row).findViewById(picture);
        waitFor(() -> showsPhoto(shown));
        list.getAdapter().getView(item, list.getChildAt(row), list);
        waitFor(() -> true);
        return shown;
    }

    /** Scrolls to the end of the list and taps its footer to load more. */
    public static void loadMore(ListView list) throws Exception {
        // Selecting the last item brings the footer on screen before it is clicked.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> true);
        list.findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** The first broadcast the app has sent that matches, or null. */
    public static Intent broadcast(Predicate<Intent> matches) {
        // Broadcasts are recorded in send order, so the first match is the earliest one.
        for (Intent intent : ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getBroadcastIntents()) {
            if (matches.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    /** The latest dialog's content, to find its views in. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Turns MainActivity to a tab and gives the tab's view once its fragment shows it. */
    public static View tab(FragmentActivity main, final String tag) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // The fragment's view exists only after the tab switch commits, so the helper polls until
        // both the tagged fragment and its view are there.
        final FragmentManager fragments = main.getSupportFragmentManager();
        waitFor(() -> {
            Fragment tab = fragments.findFragmentByTag(tag);
            return tab != null && tab.getView() != null;
        });
        return fragments.findFragmentByTag(tag).getView();
    }

    /** Waits until the list of works shows these works' names, in this order. */
    public static void showsWorks(final ListView list, final String... names) throws Exception {
        waitFor(() -> {
            StringBuilder shown = new StringBuilder();
            // Null items are skipped, and each name gets a trailing comma, as does the expected
            // join, so ("a", "b") must match "a,b," exactly in count and order.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item != null) {
                    shown.append(((Work) item).getWork_name()).append(',');
                }
            }
            return shown.toString().equals(TextUtils.join(",", names) + ",");
        });
    }

    /** The picture of the banner the slider under root shows, or null before it has any. */
    public static String banner(View root) {
        ViewGroup pager = (ViewGroup) root.findViewById(R.id.daimajia_slider_viewpager);
        SliderLayout slider = (SliderLayout) root.findViewById(R.id.slider);
        // An empty slider pager means no banner yet, so null is returned instead of asking the
        // slider.
        return pager == null || pager.getChildCount() == 0 ? null : slider.getCurrentSlider().getUrl();
    }

    /** The popup shown last. */
    public static PopupWindow popup() {
        return ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow();
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE cuts off its whole subtree, so text under a hidden parent is
        // never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and a view's own text is added before its children, giving
        // depth-first layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
