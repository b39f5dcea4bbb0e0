/*
 * Opens an extracted file with a configured viewer program. The run method canonicalizes the file
 * path, builds a parameter string from the entry's template, and assembles an OS-specific command
 * array. It then hands that array to a LaunchTask, which reads the resolved path back through
 * getFilePath for its messages.
 */
package brilelio.zipcontrol;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public final class FileLauncher
  implements Runnable
{
  private transient File         file = null;
  private transient String       filePath = null;
  private transient CountedEntry entry = null;

  FileLauncher(File file, CountedEntry entry)
  {
    super();
    this.file = file;
    this.entry = entry;
  } // END FileLauncher(File file, CountedEntry entry)

  public final void run()
  {
    String  className = "ZCLF",
            funcName  = "run";

    try
      {
        // If the path cannot be resolved, an error dialog names the file and the launch stops.
        this.file = this.file.getCanonicalFile();
      }
    catch (IOException ioe)
      {
        JOptionPane.showMessageDialog(null,
                                      "Could not find file:\n\n"
                                      + this.file.toString(),
                                      "Error - File Not Found",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }

    String  parameters = null,
            cmdArray[],
            program = null;
    boolean selected = false;
    String cmdFilePath = null;

    filePath = this.file.toString();
    cmdFilePath = filePath;
    String osType = ZipControl.getOsName();
    String lcOsType = osType.toLowerCase();
    // Only on Linux, where the command runs through /bin/sh -c, is the path single-quoted; an
    // embedded quote becomes '\'' so /tmp/it's.txt turns into '/tmp/it'\''s.txt'.
    boolean linuxOsType = lcOsType.equals("linux");
    // Quote the path for the shell when it holds anything but plain path characters.
    if (linuxOsType && !filePath.matches("[A-Za-z0-9_./+,:@%=-]*"))
      cmdFilePath = "'"+filePath.replace("'","'\\''")+"'";

    System.out.println(className+":  "+funcName+":  tmpFilepath="+cmdFilePath);

    // The entry's name holds the program, its path the parameter template, and selected whether a
    // terminal is needed.
    program = entry.name;
    parameters = entry.path;

    selected = entry.selected;

    // Put the file path in place of "%s", or append it to the parameters.
    String substituteParameters;
    if (parameters.length()==0) substituteParameters = cmdFilePath;
    else if (parameters.indexOf("%s")==-1) substituteParameters = parameters + " " + cmdFilePath;
    else
      {
        int beginIndex = parameters.indexOf("%s");

        // Only the first %s is replaced; with path /a.txt, "-v %s" becomes "-v /a.txt" and "%s -x"
        // becomes "/a.txt -x".
        if ((beginIndex+2)==parameters.length()) substituteParameters = parameters.substring(0,beginIndex) + cmdFilePath;
        else substituteParameters = parameters.substring(0,beginIndex) + cmdFilePath + parameters.substring(beginIndex+2);
      }

    System.out.println(className+":  "+funcName+":  parameters after %s processing="+substituteParameters);

    System.out.println(className+":  "+funcName+":  program "+program+" found="+(new File(program)).exists());
    System.out.println(className+":  "+funcName+":  file "+filePath+" found="+(new File(filePath)).exists());

    // An empty program name launches nothing.
    if (program.length()>0)
      {
        // Linux needs three elements for sh -c and one command string; elsewhere the program and
        // the whole parameter string are two elements, so the parameters form a single argument.
        cmdArray = new String[(lcOsType.equals("linux")) ? 3 : 2];
        System.out.println(className+":  "+funcName+":  OS="+lcOsType);
        if (lcOsType.equals("linux"))
          {
            System.out.println(className+":  "+funcName+":  filling linux cmdArray.");

            cmdArray[0] = "/bin/sh";
            cmdArray[1] = "-c";
            if (selected)
             {
              // A terminal program runs inside xterm, with its input and output tied to /dev/tty.
              cmdArray[2] = "xterm -e "
                         + program
                         + " "
                         + substituteParameters;
              cmdArray[2] = cmdArray[2]
                         + " "
                         + "</dev/tty >/dev/tty 2>&1";
             }
            else
             {
              cmdArray[2] = program
                         + " "
                         + substituteParameters;
             }
          }
        else
          {
            cmdArray[0] = program;
            cmdArray[1] = substituteParameters;
          }

        for (int i = 0; i < cmdArray.length; i++)
          System.out.println(className+":  "+funcName+":  cmdArray[i]="+cmdArray[i]);

        LaunchTask launcherThread = new LaunchTask(this,cmdArray,program);
        launcherThread.execute();

      } // END IF (program.length()>0)
  } // END public final void run()

  static final String getFilePath(FileLauncher fileLauncher)
  {
    return(fileLauncher.filePath);
  }

} // END public final class FileLauncher implements Runnable
