/*
 * Handles one connection from the server's accept loop. It sends a greeting, reads a single
 * request line, replies "Bye." and closes the socket before acting on the request. The request is
 * a comma-separated list in which "***" opens an empty window, "-k" notifies listeners with
 * CloseAll and stops the accept loop in ZipServerThread, "-exit" stops processing, and other items
 * are file names. The names are joined with commas and passed to ZipControl.openFiles only if the
 * whole list is read without meeting a command.
 */
package brilelio.zipcontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public final class ClientHandlerThread extends Thread {

    private transient Socket socket = null;
    /**
     * Set on a "-exit" item; processing then stops and no files are opened.
     */
    private transient boolean exitRequested = false;

    public ClientHandlerThread(Socket s) {
        super("ZCSSAT");
        socket = s;
        System.out.println("ZCSSAT:  constructor:  completed:");
    }

    public final void run() {
    
        int j = 0;
        String passed = "";
        
        System.out.println("ZCSSAT:  run:  begin:");
        try {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String inputLine = "";
            String outputLine = null;
            String greeting = "RPF ZipControl Server";
            out.println(greeting);
            System.out.println("ZCSSAT:  run:  sent outputLine: " + greeting);
            try {
                // The reply is always "Bye.", so only the first line is read; inputLine stays null
                // if the client closed without sending one.
                while ((inputLine = in.readLine()) != null) {
                    System.out.println("ZCSSAT:  run:  inputLine: " + inputLine);
                    outputLine = "Bye.";
                    out.println(outputLine);
                    System.out.println("ZCSSAT:  run:  outputLine: " + outputLine);
                    if (outputLine.equals("Bye.")) {
                        System.out.println("ZCSSAT:  run:  sent Bye., so breaking.");
                        break;
                    }
                }
                out.close();
                in.close();
            } catch(IOException e) {
            }
            // The socket is closed before the request is acted on, so the client never hears the
            // outcome.
            socket.close();
            System.out.println("ZCSSAT:  run:  closed all streams.");

            // A missing line counts as an empty request, which opens nothing.
            if (inputLine==null) { inputLine = ""; }
            if (inputLine==null || inputLine.length()==0) {
                passed = "";
            } else {
                passed = inputLine.trim();
            }
            
            System.out.println("ZCSSAT:  incoming parseArgs results=" + passed);
            
            if (passed.equals("***")) {
                ZipControl.openFiles("");
                System.out.println("ZCSSAT:  run:  sent request for new empty window.");
                return;
            }
            
            String fileNamesString = "";
            int n;
            String tmp = "";
            // comma-separated list of file names and commands
            while ((n = passed.indexOf(",", j)) != -1) {
                tmp = passed.substring(j, n);
                if (tmp.equals("-k")) {
                    System.out.println("ZCSSAT:  received command line request to closeZipControl (-k)");
                    ServerCommands.notifyAllListeners("CloseAll");
                    ZipServerThread.setRunning(false);
                    // Breaking leaves n at a comma index, so the tail step is skipped and the
                    // names gathered so far are not opened.
                    break;
                } else if (tmp.equals("-exit")) {
                    exitRequested = true;
                    break;
                } else {
                    if (fileNamesString.equals("")) {
                        fileNamesString = fileNamesString + tmp;
                    } else {
                        fileNamesString = fileNamesString + "," + tmp;
                    }
                    System.out.println("ZCSSAT: filename to pass=" + tmp);
                }
                j = n + 1;
            }
            
            // n is -1 only if the loop ran out of commas, so this handles the last item of a fully
            // read, non-empty request.
            if ((n == -1) && (!passed.equals("")) && (!exitRequested)) {
                tmp = passed.substring(j);
                if (tmp.equals("-k")) {
                    System.out.println("ZCSSAT:  received command line request to closeZipControl (-k)");
                    ServerCommands.notifyAllListeners("CloseAll");
                    ZipServerThread.setRunning(false);
                    return;
                } else if (tmp.equals("-exit")) {
                    exitRequested = true;
                    return;
                } else {
                    if (fileNamesString.equals("")) {
                        fileNamesString = fileNamesString + tmp;
                    } else {
                        fileNamesString = fileNamesString + "," + tmp;
                    }
                    System.out.println("ZCSSAT: filename to pass=" + tmp);
                }
                System.out.println("ZCSSAT: filename list to pass="+fileNamesString);
                ZipControl.openFiles(fileNamesString);
            }
      
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
    }

}
