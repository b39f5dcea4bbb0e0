/*
 * Runs the accept loop for the control socket. Each accepted connection gets its own started
 * ClientHandlerThread, and the loop continues until setRunning(false), which ClientHandlerThread
 * calls on a "-k" request; the server socket is then closed.
 */
package brilelio.zipcontrol;

import java.io.IOException;
import java.net.ServerSocket;

final class ZipServerThread extends Thread {

    private ServerSocket serverSocket = null;
    /**
     * Volatile so that a write from a handler thread is seen by the accept loop. The flag is
     * checked only between accepts, so a loop blocked in accept leaves only after one more
     * connection or accept failure.
     */
    static volatile boolean running = true;

    public ZipServerThread(ServerSocket ss) {
        super("ZCServerSocketThread");
        serverSocket = ss;
        if (ZipControl.isDebugMode()) {
            System.out.println("ZCServerSocketThread: constructor: completed:");
        }
    }

    public final void run() {
    
        if (ZipControl.isDebugMode()) {
            System.out.println("ZCServerSocketThread: run: begin:");
        }
        new ServerCommands();
        
        while (running) {
            try {
                new ClientHandlerThread(serverSocket.accept()).start();
                System.out.println("ZCServerSocketThread: run: got an accept, started accept thread, socket");
            } catch (IOException e) {
                System.out.println("ZCServerSocketThread: run: accept failed");
            }
        }
        try {
            serverSocket.close();
            System.out.println("ZCServerSocketThread: run: closed serverSocket");
        } catch (IOException e) {
            System.out.println("ZCServerSocketThread: run: close failed");
        }
    }
    
    static final synchronized void setRunning(boolean r) {
        
        running = r;
        
    }

}
