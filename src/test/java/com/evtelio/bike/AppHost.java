package com.evtelio.bike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.common.Constant;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.server.ReplacementServer;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part of a run under Robolectric, as a phone does it: the server replacement the app is
 * pointed at, time passing on the main thread, and starting the activities the app asks for.
 */
public final class AppHost {

    private static ReplacementServer server;
    /** the app's requests not yet answered on the main thread's queue */
    private static final AtomicInteger asked = new AtomicInteger();

    private AppHost() {
    }

    /**
     * Starts the server replacement once and points the app at it (before URLConstant loads). Call it
     * before each test: it also lets taps through again that ButterKnife holds back until the main
     * looper of an earlier test would have run.
     */
    public static ReplacementServer server() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);

        if (server == null) {
            server = ReplacementServer.start(0);
        }
        Constant.isDevUrlMode = true;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Field pool = NetworkManager.class.getDeclaredField("mExecutor");
        pool.setAccessible(true);
        if (!(pool.get(NetworkManager.getInstance()) instanceof Counted)) {
            pool.set(NetworkManager.getInstance(), new Counted());
        }
        return server;
    }

    /** The app's request threads, counting the requests whose answer is not yet on the main thread's queue. */
    private static final class Counted extends ThreadPoolExecutor {
        Counted() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable request) {
            asked.incrementAndGet();
            super.execute(request);
        }

        @Override
        protected void afterExecute(Runnable request, Throwable thrown) {
            asked.decrementAndGet();
        }
    }

    /**
     * Lets time pass on the main thread until the condition holds; answers arrive from other threads.
     * While a request is on its way the main thread's clock stands still, as the answer comes within
     * milliseconds on a phone, however long it takes on a busy machine.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(asked.get() > 0 ? 0 : 100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Waits until the app has taken the answer to every request it sent. */
    public static void awaitAnswers() throws Exception {
        runUntil(() -> {
            if (asked.get() > 0) {
                return false;
            }
            idle(0); // the answers on the queue, which may ask again
            return asked.get() == 0;
        });
    }

    /**
     * Signs a new rider in on the login screen, as a person does, and returns the screen once the
     * app counts the rider as logged in. The rider's password is "secret1".
     */
    public static LoginByEmailActivity signIn() throws Exception {
        String id = String.valueOf(System.nanoTime() % 100000000L);
        String email = "rider" + id + "@bikeapp.example";
        server().addAccount(email, "139" + String.format("%08d", Long.parseLong(id)), "+86", "secret1", "Rider " + id);
        LoginByEmailActivity login = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        runUntil(() -> AppParams.getInstance().isLogin()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return login;
    }

    /**
     * Gives the phone the part of its media store that a camera app asks for when handed a file to
     * write: the file keeps its own uri.
     */
    public static void haveMediaStore() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lets the app take the answers to all it asked, then the given time pass: for a check that nothing more comes. */
    public static void lookFor(long millis) throws Exception {
        awaitAnswers();
        idle(millis);
    }

    /** Puts the phone at the given place, as its GPS reports it. */
    public static void setPhoneLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(manager).simulateLocation(location);
    }

    /** Lets the given time pass on the main thread. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the activity the app asked for last, as the system would, or returns null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        T activity = (T) Robolectric.buildActivity(type, next).setup().get();
        onTop(activity);
        return activity;
    }

    /** Makes the activity the app's running task, as the phone reports it. */
    public static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Waits until the app asks for another activity and starts it. */
    public static <T extends Activity> T awaitNext() throws Exception {
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow();
    }

    /** The texts a person sees on the activity's screen, one a line. */
    public static String visibleTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
