/*
 * Stand-in for the shop's API server (the real one cannot be had): starts it for manual use and
 * waits until the process is stopped. Port from -Dstub.port (default 18765), seed from
 * -Dstub.seed (default stubs/shopstub/seed.json in the working directory).
 */
package shopstub;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer.start();
        System.out.println("shopstub: serving " + StubServer.url());
        Thread.currentThread().join();
    }
}
