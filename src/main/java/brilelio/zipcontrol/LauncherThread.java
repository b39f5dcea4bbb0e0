package brilelio.zipcontrol;

final class LauncherThread extends Thread
{
  private transient String    title = null,
                              path = null;

  public LauncherThread(String name, String path)
  {
    super(name);
    this.path = path;
    // Takes the text after the last ';', or the whole name if there is none. Example: "a;b;Docs"
    // gives "Docs".
    title = name.substring(name.lastIndexOf(";")+1);
  } // END public LauncherThread(String name, String path)

  public final void run()
  {
    new MainWindow(title,path);
  } // END public void run()
} // END final class LauncherThread extends Thread
