/*
 * Stand-in for the shop's API server (the real one cannot be had): a small working replacement
 * written from the app's own callers, on the JDK's HTTP server and Gson. It listens on
 * 127.0.0.1, port from the system property "stub.port" (default 18765), with every API path under
 * "/V1.2", so the app's Config.BASE_URL is url(). Tests and the app's start command start it in
 * their own JVM with start(), once.
 *
 * To add endpoints: write them in the class of their area (CommonApi, HomeApi, GoodsApi, ... or a
 * new XxxApi with a static register(Http.Router)), and list a new area in routes() below.
 */
package shopstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {

    /** The API version segment every path starts with. */
    public static final String PREFIX = "/V1.2";
    public static final int DEFAULT_PORT = 18765;
    /** Handlers run holding this lock; hold it too when reading or changing state() from outside. */
    public static final Object LOCK = new Object();

    /**
     * Holds the running HttpServer (a JDK class, the same in every class loader), so that a copy of
     * this class in another class loader (another Robolectric sandbox) takes the port over.
     */
    private static final String RUNNING_PROPERTY = "shopstub.running";

    private static HttpServer server;
    private static ExecutorService executor;
    private static State state;
    private static String url;

    private StubServer() {
    }

    /** Every endpoint, area by area. */
    static void routes(Http.Router r) {
        r.filter(Members.CHECK);
        Pages.register(r);
        CommonApi.register(r);
        HomeApi.register(r);
        GoodsApi.register(r);
        ClassApi.register(r);
        AccountApi.register(r);
        FormDataApi.register(r);
        AddressApi.register(r);
        InvoiceApi.register(r);
        CenterApi.register(r);
        CartApi.register(r);
        OrderApi.register(r);
        BillApi.register(r);
        PayApi.register(r);
        BankApi.register(r);
        PropertyApi.register(r);
        OrderCenterApi.register(r);
        RefundApi.register(r);
    }

    /** Starts the server unless it runs already; the seed is read now. */
    public static synchronized void start() {
        if (server != null && System.getProperties().get(RUNNING_PROPERTY) == server) return;
        if (server != null) executor.shutdownNow(); // a copy in another class loader took the port over: take it back
        int port = Integer.getInteger("stub.port", DEFAULT_PORT);
        String base = "http://127.0.0.1:" + port + PREFIX;
        Object other = System.getProperties().get(RUNNING_PROPERTY);
        if (other instanceof HttpServer) {
            // Started by this class as loaded by another class loader of this JVM: this copy takes over.
            ((HttpServer) other).stop(0);
        }
        State s = State.load(base);
        Http.Router router = new Http.Router(PREFIX, LOCK);
        routes(router);
        final HttpServer hs;
        try {
            hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (BindException e) {
            throw new IllegalStateException("shopstub: port " + port + " is in use (set -Dstub.port=...)", e);
        } catch (IOException e) {
            throw new IllegalStateException("shopstub: cannot listen on port " + port, e);
        }
        hs.createContext("/", router);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "shopstub-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        hs.setExecutor(executor);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so
        // start it from a daemon thread: it must not keep a test JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                hs.start();
            }
        }, "shopstub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (LOCK) {
            state = s;
        }
        server = hs;
        url = base;
        System.getProperties().put(RUNNING_PROPERTY, hs);
    }

    /** Reloads the seed: every change requests made is forgotten. */
    public static void reset() {
        synchronized (LOCK) {
            if (state != null) state = State.load(state.baseUrl);
        }
    }

    /** Stops the server (a later start() reads the seed again). */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
        state = null;
        System.getProperties().remove(RUNNING_PROPERTY);
    }

    /** The API base, e.g. http://127.0.0.1:18765/V1.2 (what Config.BASE_URL must be). */
    public static String url() {
        if (url != null) return url;
        return "http://127.0.0.1:" + Integer.getInteger("stub.port", DEFAULT_PORT) + PREFIX;
    }

    public static int port() {
        return Integer.getInteger("stub.port", DEFAULT_PORT);
    }

    /** The server's state; null before start() (or in a class loader that found it already running). */
    public static State state() {
        synchronized (LOCK) {
            return state;
        }
    }
}
