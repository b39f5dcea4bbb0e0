/*
 * Runs doInBackground on one dedicated thread and then calls done on the Swing event thread. The
 * constructor only creates that thread and execute starts it. The worker stores the result, then
 * empties the shared ThreadHolder, and getResult waits by joining until the holder is empty.
 */
package brilelio.zipcontrol;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask {
   private BackgroundTask.ThreadHolder threadHolder;
   protected Object result;

   public void done() {
   }

   public abstract Object doInBackground();

   public final Object getResult() {
      Thread thread;
      // The holder is read again after each join; an interrupt restores the thread's interrupt
      // flag and returns null instead of the result.
      while((thread = this.threadHolder.thread) != null) {
         try {
            thread.join();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
         }
      }

      return this.result;
   }

   public BackgroundTask() {
      final Runnable doneRunner = new Runnable() {
         public final void run() {
            BackgroundTask.this.done();
         }
      };
      final Runnable worker = new Runnable() {
         public final void run() {
            try {
               BackgroundTask.this.result = BackgroundTask.this.doInBackground();
            } finally {
               // The holder is cleared in finally so getResult stops waiting even when
               // doInBackground throws; in that case the exception skips the invokeLater below, so
               // done never runs.
               BackgroundTask.this.threadHolder.clearThread();
            }

            SwingUtilities.invokeLater(doneRunner);
         }
      };
      Thread workerThread = new Thread(worker);
      this.threadHolder = new BackgroundTask.ThreadHolder(workerThread);
   }

   public final void execute() {
      Thread thread;
      if ((thread = this.threadHolder.thread) != null) {
         thread.start();
      }

   }

   private static final class ThreadHolder {
      private Thread thread;

      ThreadHolder(Thread thread) {
         this.thread = thread;
      }

      final synchronized void clearThread() {
         this.thread = null;
      }
   }
}
