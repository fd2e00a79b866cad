package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velsanix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the stub server for each test and drives the app the way a user does: the launcher
 * screen takes the server address, the login screen the user's name and password.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() throws Exception {
        // A call still on its way would answer into the next test (the main looper outlives a test).
        awaitCalls(false);
        server.stop();
        // Robolectric builds a new application for every test in one JVM; the app allows one per process.
        java.lang.reflect.Field instance = VelsaNixApp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider caches each authority's folders per process; the next test's app has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the service that the app started as a device does (the start is handed over right
     * after onCreate) until it stops itself with that start's id, which it must not do while the
     * answers of its calls still wait for the main looper.
     */
    protected static void runStartedServiceToItsStop(Class<? extends Service> type) throws InterruptedException {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Service service = Robolectric.buildService(type, started).get();
        service.onCreate();
        service.onStartCommand(started, 0, 1);
        Thread.sleep(200); // time for a worker thread to handle the start
        assertEquals(0, shadowOf(service).getStopSelfId());
        waitFor(() -> shadowOf(service).getStopSelfId() == 1);
    }

    /** Runs the main looper until no call is on its way (a selection may start a lookup twice: the later answer lands last). */
    protected static void settle() {
        awaitCalls(true);
    }

    /** Waits until no call of the app is on its way (OkHttp names a thread after the call it runs). */
    private static void awaitCalls(boolean runLooper) {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3; ) {
            if (runLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            quiet = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")
                    || t.getName().equals("OkHttp Dispatcher") && t.getState() == Thread.State.RUNNABLE) ? 0 : quiet + 1;
            assertTrue("calls still running", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and resumes the screen that {@code from} started next, which must be of this type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        skipPermissionRequests(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until {@code from} starts a screen, then builds it as {@link #next} does. */
    protected static <T extends Activity> T awaitNext(Activity from, Class<T> type) {
        waitFor(() -> {
            skipPermissionRequests(from);
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return next(from, type);
    }

    /** Permission requests are recorded as started activities that name no component. */
    private static void skipPermissionRequests(Activity from) {
        while (shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
    }

    /** Enters the stub server's address on the launcher screen and returns the login screen. */
    protected LoginActivity openLogin() {
        URLFetch urlFetch = Robolectric.buildActivity(URLFetch.class).setup().get();
        ((EditText) urlFetch.findViewById(R.id.txt_url)).setText(server.url());
        ((Button) urlFetch.findViewById(R.id.buttonfetch)).performClick();
        return next(urlFetch, LoginActivity.class);
    }

    /** Types the user's name and password on the login screen and taps the button. */
    protected static void submitLogin(LoginActivity login, String user, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(remember);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
    }

    /** Logs in through the real screens and returns the role's home, built and resumed. */
    protected <T extends Activity> T loginAs(String user, String password, Class<T> home) {
        LoginActivity login = openLogin();
        submitLogin(login, user, password, true);
        return awaitNext(login, home);
    }
}
