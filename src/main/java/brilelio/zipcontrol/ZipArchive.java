package brilelio.zipcontrol;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class ZipArchive {

  String zipFileName = "";

  int headerSignature = 0;
  int compressionMethod;
  int dosTime = 0;
  int dosDate = 0;
  long compressedSize = 0;
  long uncompressedSize = 0;
  int nameLength = 0;
  int extraLength = 0;
  int entryCommentLength = 0;
  int commentLength = 0;
  long localHeaderOffset = 0;
  int flags = 0;

  int lastSlashIndex;
  
  String comment = "";
  String baseName = "";
  String directory = "";
  
  boolean cancelled = false;
  boolean valid = true;
  boolean empty = false;
  
  /** array of ZipInfos. holds ZipInfo objects. */
  ArrayList entries = new ArrayList();
  
  private int progress = 0;
  
  private final Date dosToDate(int dosDate, int dosTime) {

    int day = dosDate & 0x1f;
    int month = (dosDate & 0x1e0) >>> 5;
    month -= 1;
    int year = ((dosDate & 0xfe00) >>> 9) + 1980;

    int minutes = (dosTime & 0x7e0) >>> 5;
    int hour = (dosTime & 0xf800) >>> 11;

    Calendar dateC = Calendar.getInstance();
    dateC.set(year, month, day, hour, minutes);

    return dateC.getTime();
  }

  final int getEntryCount() {
    return entries.size();
  }
  
  final long getTotalSize() {
    long size = 0;
    for ( int n = 0 ; n < entries.size() ; n++ ) {
      size += getEntrySize(n);
    }
    return size;
  }
  
  final boolean isEncrypted(int entryNum) {
    if ((  ((ZipInfo)entries.get(entryNum)).flags &1  ) == 1) {
      return true;
    } else {
      return false;
    }
  }
  
  final Date getEntryDate(int entryNum) {
    return ((ZipInfo)entries.get(entryNum)).date;
  }
  
  final long getEntryCompressedSize(int entryNum) {
    return ((ZipInfo)entries.get(entryNum)).compressedSize;
  }
  
  final long getEntrySize(int entryNum) {
    return ((ZipInfo)entries.get(entryNum)).size;
  }
  
  final String getEntryName(int entryNum) {
    return ((ZipInfo)entries.get(entryNum)).name;
  }
  
  final String getEntryDirectory(int entryNum) {
    return ((ZipInfo)entries.get(entryNum)).path;
  }
  
  private final void createEmptyArchive(String zipFName) {
    System.out.println("ZCFile:  create:  entered");
    FileOutputStream fos = null;
    try {

      File zFile = new File(zipFName);

      if ( zFile.exists() ) {
        zFile.delete();
      }

      fos = new FileOutputStream(zipFName);

      //an empty archive is just the 22-byte end of central directory record
      byte[] emptyArchiveBytes = {
            0x50,0x4b,0x05,0x06,0x00,0x00,0x00,0x00,
            0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
            0x00,0x00,0x00,0x00,0x00,0x00
      };

      fos.write(emptyArchiveBytes);

      fos.close();

    } catch (Exception e) {
      try { fos.close(); } catch (Exception ce) { }
      System.out.println("ZCFile:  create:  Excepted: Creating new Zip File:" + e.toString());
      JOptionPane.showMessageDialog(null,
                                    "Could not create the new zip file.\n\n" +
                                    "Probably a problem of no read or write permissions to the directory or disk,\n\n" +
                                    "insufficient disk space, or failing disk.",
                                    "Error Creating New Zip File",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
  
  final void extract(UnzipDialog unzipProgressDialog, String optionS, int[] entriesToExtract, String newDirectory) {

    System.out.println("ZCFile:  unzip:  entered");

    cancelled = false;

    UnzipDialog progressDialog = unzipProgressDialog;

    //create the target dir:
    (new File(newDirectory)).mkdirs();

    try {

      Runtime rt;

      boolean unzipAll;
      boolean fileIsEncrypted = false;
      String password = "";

      if (entriesToExtract.length == 0) {
        unzipAll = true;
      } else {
        unzipAll = false;
      }

      System.out.println("ZCFile:  unzip:  check for encrypted files.");

      if (unzipAll) {
        for ( int n = 0; n < entries.size() ; n++ ) {
          if (isEncrypted(n)) {
            fileIsEncrypted = true;
            break;
          }
        }
      } else {
        for ( int n = 0; n < entriesToExtract.length ; n++ ) {
          if (isEncrypted(entriesToExtract[n])) {
            fileIsEncrypted = true;
            break;
          }
        }
      }

      if (fileIsEncrypted) {
        System.out.println("ZCFile:  unzip:  was encrypted.");
        try {
          password = promptPassword(unzipProgressDialog);
        } catch (Exception e) {
          password = "";
          System.out.println("ZCFile:  unzip:  get password exception due to Cancel." );
          System.out.println("ZCFile:  unzip:  get password exception=" + e.toString());
          e.printStackTrace();
        }
        if (password == null) {
          password = "";
        }
      }

      if (fileIsEncrypted) {
        if (password.length() == 0) {
          JOptionPane.showMessageDialog(unzipProgressDialog,
                                        "Unzip Cancelled.");
          return;
        }
      }

      System.out.println("ZCFile:  unzip:  ready to set rt" );
      rt = Runtime.getRuntime();

      System.out.println("ZCFile:  unzip:  create and run unzipProcess.");

      Process unzipProcess = null;

      int cliLen = 0;

      //room left on the command line for the entry names:
      int availableCliMinusPassword = 1020
                                      - ZipControl.getUnzipProgram().length()  - " ".length()
                                      - optionS.length() - " ".length()
                                      - zipFileName.length() - " -d".length()
                                      - 1 - newDirectory.length()
                                      -
                                      (password.length() > 0
                                       ?
                                       password.length() + " -P ".length()
                                       :
                                       0);

      int a = 0;
      int b = 0;
      
      if (unzipAll) {
        b = -1;
      }

      progress = 0;

      //loop through entries to unzip:
      while (b < entriesToExtract.length) {

        System.out.println("ZCFile:  unzip:  while a<b=" + b + "<" + entriesToExtract.length);

        if (!unzipAll) {
          int left = availableCliMinusPassword;

          System.out.println("ZCFile:  unzip:  left=" + left);
          for (int n = a ; n < entriesToExtract.length ; n++) {
            cliLen = getEntryDirectory(entriesToExtract[n]).length();
            if ( ! getEntryName(entriesToExtract[n]).equalsIgnoreCase("{dir}" )) {
              cliLen += getEntryName(entriesToExtract[n]).length();
            }
            if (left > (cliLen + 1)) {
              b = n;
              //the 1 accounts for the space
              // required between each entry.
              left = left - (cliLen + 1);
            } else {
              System.out.println("ZCFile:  unzip:  loop:  break.");
              break;
            }
          }

          System.out.println("ZCFile:  unzip:  left=" + left);
          System.out.println("ZCFile:  unzip:  ready to exec="
                             + optionS + "," + newDirectory + "," + a + "," + b );

          String[] uzSegmentArgs = constructCommandString(optionS,
                                   password,
                                   entriesToExtract,
                                   newDirectory,
                                   a,
                                   b);

          unzipProcess = rt.exec(uzSegmentArgs);

          if (progressDialog != null) {
            updateProgress(progressDialog, b - a + 1);
          }
          
        } else { //easier case of unzipAll

          if (password.length() > 0) {
            String[] uzWithAllArgs = {
              ZipControl.getUnzipProgram(),
              optionS,
              "-P",
              password,
              zipFileName,
              "-d",
              newDirectory
            };

            System.out.println("ZCFile:  unzip:  ready to PW exec="
                               + optionS + "," + newDirectory );

            unzipProcess = rt.exec(uzWithAllArgs);

          } else {
            String[] uzWithAllArgs = {
              ZipControl.getUnzipProgram(),
              optionS,
              zipFileName,
              "-d",
              newDirectory
            };

            System.out.println("ZCFile:  unzip:  ready to exec="
                               + optionS + "," + newDirectory );
            unzipProcess = rt.exec(uzWithAllArgs);
          }
        }

        a = b + 1;
        b = a;

        final BufferedReader unzipErrorBR =
          new BufferedReader(new InputStreamReader(unzipProcess.getErrorStream()));

        BackgroundTask unzpWkr =
        new BackgroundTask() {
          public final Object doInBackground() {
            String errorMsgs = "";
            String errorLine = null;
            try {
              while ( ( (errorLine = unzipErrorBR.readLine() ) != null) && ! cancelled) {
                if (errorLine != null) {
                  System.out.println("ZCFile:  unzip:  unzip.exe error:" + errorLine);
                  errorMsgs = errorMsgs + errorLine + System.getProperty("line.separator");
                }
              }
            } catch (Exception errore) {
              System.out.println("ZCFile:  unzip:  trouble with error stream while unzipping" );
            }
            return errorMsgs;
          }
        };
        
        unzpWkr.execute();

        final BufferedReader unzipStdOutBR =
          new BufferedReader(new InputStreamReader(unzipProcess.getInputStream()));

        BackgroundTask resultsWkr =
        new BackgroundTask() {
          String resultsLine;

          public final Object doInBackground() {
            try {
              while (( (resultsLine = unzipStdOutBR.readLine() ) != null) && !cancelled) {
                if (progressDialog != null && unzipAll) {
                  if (  resultsLine.indexOf("extracting:") != -1
                        ||
                        resultsLine.indexOf("inflating:")  != -1
                        ||
                        resultsLine.indexOf("unshrinking:")  != -1
                        ) {

                    advanceProgress(ZipArchive.this, progressDialog, 1);
                  }
                }
              }
            } catch (Exception errore) {
              System.out.println("ZCFile:  unzip:  trouble with stdOut stream while unzipping" );
            }

            System.out.println("ZCFile:  unzip:  exited unzip stream checker" );
            return "done stdOut reading";
          }
        };
        
        resultsWkr.execute();

        if (cancelled) {
          unzipProcess.destroy();
          cancelled = false;
        }

        //the readers stop at a cancel, so a cancel while waiting also ends unzip:
        while (!unzipProcess.waitFor(100, TimeUnit.MILLISECONDS)) {
          if (cancelled) {
            unzipProcess.destroy();
            cancelled = false;
          }
        }

        System.out.println("ZCFile:  unzip:  exitValue="
                           + unzipProcess.exitValue() + ", unzip error text=" + unzpWkr.result);

        if (unzipProcess.exitValue() > 1) {
          JOptionPane.showMessageDialog(progressDialog,
            "The unzip program reports this error:\n\n" + unzipProcess.exitValue() + ", "
            + unzpWkr.getResult(),
            "UnZip Error",
            JOptionPane.WARNING_MESSAGE);
        }

        System.out.println("ZCFile:  unzip:  completed exec" );

      }

    } catch (Exception e) {
      System.out.println("ZCFile:  unzip:  unzip failed: " + e.toString());
      e.printStackTrace();
      new ErrorDialog(null, false, "ZCFile",
                      "unzip",
                      "May be due to failure to find the Info-Zip \'unzip\' program.  "
                      + "See ZipControl \'Settings\' button.",
                      e);

    }

  }
  
  final void cancel() {
    cancelled = true;
  }
  
  final void addFiles(String zipArchiveFileName,
                       String[] selectedFileArray,
                       String addOptionsString,
                       String workingDirString,
                       Window parentWindow,
                       boolean dialogParent) {
    System.out.println("ZCFile:  zip:  entered" );

    cancelled = false;

    String zipFName = zipArchiveFileName;
    String[] selectedFilesAndDirs = selectedFileArray;
    String addOptions = addOptionsString.trim() + " -v@";
    String wrkgDir = workingDirString;
    int cnt = 0;

    //counting the number of spaces in addOptions:
    for (int nn = addOptions.indexOf(" ", 0) ;
         nn != -1 ;
         nn = (addOptions.indexOf(" ", nn + 1) ) ) {
      cnt++;
    }
    //add one more for the last option...
    if (addOptions.length() != 0) {
      cnt++;
    }

    Runtime rt = Runtime.getRuntime();

    boolean innotekFix = false;

    if (wrkgDir.length() > 0) {
      if (ZipControl.getOsName().equalsIgnoreCase("OS/2")) {
        if (System.getProperty("java.vendor").indexOf("Sun Micro") != -1) {
          //workaround for innotek Java on OS/2:
          innotekFix = true;
        }
      }
    }

    String[] fixedAddArgs = new String[2 + cnt + (innotekFix ? 2 : 0)];

    int fixOffset = 0;
    
    if (innotekFix) {
      fixOffset = 2;
      fixedAddArgs[0] = ZipControl.getInstallDirectory() + "\\zcx.exe";
      System.out.println("ZCFile:  zip:  zcx=" + fixedAddArgs[0] );
      fixedAddArgs[1] = wrkgDir;
    }

    fixedAddArgs[fixOffset] = ZipControl.getZipProgram();

    int beginIndex = 0;
    int bcnt = 0;

    for (beginIndex = 0 ; bcnt < cnt ; bcnt++) {

      int endIndex = addOptions.indexOf(" ", beginIndex);
      if (endIndex != -1) {

        fixedAddArgs[fixOffset + 1 + bcnt] = addOptions.substring(beginIndex, endIndex);

        //getting ready for next loop
        beginIndex = endIndex + 1;

      } else {
        //last one
        fixedAddArgs[fixOffset + 1 + bcnt] = addOptions.substring(beginIndex);
      }

    }

    fixedAddArgs[fixOffset + 1 + cnt] = zipFName;

    //diagnostics:
    System.out.println("ZCFile:  zip:  zipProgram=" + fixedAddArgs[fixOffset + 0] );
    for (int zz = 0 ; zz < cnt ; zz++) {
      System.out.println("ZCFile:  zip:  flags[]=" + fixedAddArgs[fixOffset + 1 + zz] );
    }
    
    System.out.println("ZCFile:  zip:  zipFilename=" + fixedAddArgs[fixOffset + 1 + cnt] );
    System.out.println("ZCFile:  zip:  wrkgDir=" + wrkgDir );

    try {

      Process zipProcess;

      System.out.println("ZCFile:  zip:  ready to exec");
      
      if (wrkgDir.length() == 0 || innotekFix) {
        zipProcess = rt.exec(fixedAddArgs);
        System.out.println("ZCFile:  zip:  no wkgdir or innotekFix.");
      } else {
        zipProcess = rt.exec(fixedAddArgs, null, new File(wrkgDir) );
        System.out.println("ZCFile:  zip:  wkgdir=" + wrkgDir);
      }

      BufferedReader zipStdOutBR =
        new BufferedReader(new InputStreamReader(zipProcess.getInputStream()));

      BufferedReader zipErrorBR =
        new BufferedReader(new InputStreamReader(zipProcess.getErrorStream()));

      BufferedWriter zipStdInBR =
        new BufferedWriter(new OutputStreamWriter(zipProcess.getOutputStream()));

      
      final BufferedReader inZipErrorBR = zipErrorBR;

      
      BackgroundTask zpWkr =
      new BackgroundTask() {
        
        public final Object doInBackground() {
          String errorLine = null;
          String errorMsgs = "";
          
          try {

            System.out.println("ZCFile:  zip:  error stream checker starting" );

            while ( ( (errorLine = inZipErrorBR.readLine() ) != null) && !cancelled) {
              if (errorLine.indexOf("zip info:") == -1 && errorLine.indexOf("...") == -1) {
                if (errorLine != null) {
                  System.out.println("ZCFile:  zip:  zip.exe error:" + errorLine);
                  errorMsgs += errorLine + System.getProperty("line.separator");
                }
              }
              try {
                Thread.sleep(1l);
              } catch (InterruptedException zpWrkErrSleepe) {
              }
            }
            System.out.println("ZCFile:  zip:  exited error stream checker inner" );
          } catch (Exception innere) {
            System.out.println("ZCFile:  zip:  trouble with error stream while zipping" );
            innere.printStackTrace();
          }
          return errorMsgs;
        }
      };
      
      zpWkr.execute();

      System.out.println("ZCFile:  zip:  stderr checking started" );
      
      final ProgressDialog zpw;

      System.out.println("ZCFile:  zip:  caller type:  "
                         + parentWindow.getClass().toString() );

      parentWindow.getClass().toString();
      
      
      if (dialogParent) {
        zpw = new ProgressDialog((JDialog)parentWindow, "...zipping...", true);
      } else {
        zpw = new ProgressDialog((JFrame)parentWindow, "...zipping...", true);
      }

      
      BackgroundTask zpwWorker =
      new BackgroundTask() {
        
        public final Object doInBackground() {
          System.out.println("ZCFile:  zip:  zpwWorker:  contruct:" );
          zpw.setVisible(true);
          System.out.println("ZCFile:  zip:  zpwWorker:  done" );
          return "ZCFile:  zip:  zpwWorker:  done";
        }
      };
      
      zpwWorker.execute();

      System.out.println("ZCFile:  zip:  zpwWorker:  started" );
      
      //start stdout reading process:
      //
      //create/start the stdout worker.  This process will update
      // ProgressWindow to show files being added.
      ZipAddOutputWorker stdoutWorker = 
        new ZipAddOutputWorker(this, zipStdOutBR, zpw);
      
      stdoutWorker.execute();

      System.out.println("ZCFile:  zip:  stdOutWorker:  started" );

      //give the worker threads a second or so before sending data to
      // standard in of the zip exe...
      try {Thread.sleep(1000);} catch (Exception se) {}

      //send file list to stdin of zip.exe to add to zip:
      String writeString;

      System.out.println("ZCFile:  zip:  sending to stdin.");
      int nn = 0;
      while (nn < selectedFilesAndDirs.length && !(selectedFilesAndDirs[nn].equals(""))) {
        writeString = selectedFilesAndDirs[nn];
        zipStdInBR.write(writeString);
        zipStdInBR.newLine();
        nn++;
      }
      zipStdInBR.flush();
      zipStdInBR.close();

      System.out.println("ZCFile:  zip:  completed sending to stdin.");
            

      if (cancelled) {
        if (zipProcess != null) {
          zipProcess.destroy();
        }
      }

      System.out.println("ZCFile:  zip:  waiting for zipProcess to complete.");
      zipProcess.waitFor();
      cancelled = true;
      System.out.println("ZCFile:  zip:  exitValue=" + zipProcess.exitValue());

      zpw.setVisible(false);
      zpw.dispose();
      System.out.println("ZCFile:  zip:  stdOutWorker:  disposed zipProgressWindow.");

      System.out.println("ZCFile:  zip:  completed exec");
            
      //use error reader to get msg here:
      if (zipProcess.exitValue() > 0) {

        String[] zipErrorCodes = {
          "normal; no errors or warnings detected.",
          "",
          "unexpected end of zip file.",
          "a generic error in the zipfile format was detected.  Processing may have completed successfully anyway; some broken zipfiles created by other archivers have simple work-arounds.",
          "zip was unable to allocate memory for one or more buffers during program initialization.",
          "a severe error in the zipfile format was detected.  Processing probably failed immediately.",
          "entry too large to be split with zipsplit",
          "invalid comment format",
          "zip -T failed or out of memory",
          "the user aborted zip prematurely  with  control-C (or similar)",
          "zip encountered an error while using a temp file",
          "read or seek error",
          "zip has nothing to do",
          "missing or empty zip file",
          "error writing to a file",
          "zip was unable to create a file to write to",
          "bad command line parameters",
          "",
          "zip could not open a specified file to read"
        };

        StringBuffer errStrB = new StringBuffer(256);

        int zipErrCode = zipProcess.exitValue();

        errStrB.append("In Adding, the zip program reports this error/explanation:\n\n");
        errStrB.append(zipErrCode + "/");
        if (zipErrCode > 0 && zipErrCode <= zipErrorCodes.length - 1) {
          if (zipErrorCodes[zipErrCode].length() > 0) {
            errStrB.append(zipErrorCodes[zipErrCode]);
          }
        }

        if (zipErrCode == 11) {
          String info = "\n\nThis may be caused by attempting to create a zip file larger than the limit of 2 GB.";
          errStrB.append(info);
        }

        Object zipAddExtraInfo = zpWkr.getResult();
        String extraText = zipAddExtraInfo.toString();
        if (extraText.length() > 0) {
          errStrB.append("\n\nAdditional info during processing:\n\n" + extraText);
        }

        JOptionPane.showMessageDialog(parentWindow, errStrB,
                                      "Zip Error", JOptionPane.WARNING_MESSAGE);

      }

      Thread.sleep(500);
      cancelled = false;

    } catch (Exception e) {
      System.out.println("ZCFile:  zip:  zip failed:" + e.toString());
      new ErrorDialog(null, false, "ZCFile",
                      "zip",
                      "Probably failure to find the Info-Zip \'zip\' program.  "
                      + "See ZipControl \'Settings\' button.",
                      e);
    }

  }

  final void deleteEntries(int[] entriesToDelete, MainWindow mainWindow) {
    System.out.println("ZCFile:  delete:  entered deleteEntry" );

    cancelled = false;

    int[] selectedEntries = entriesToDelete;
    String[] delArgs = new String[4];
    String[] delOneFilesArray = new String[selectedEntries.length];

    delArgs[0] = ZipControl.getZipProgram();

    if (selectedEntries.length < entries.size()) {
      delArgs[1] = "-d";
    } else {
      delArgs[1] = "-qd";
    }

    delArgs[2] = zipFileName;

    try {
      System.out.println("ZCFile:  delete:  ready to set rt" );
      Runtime rt = Runtime.getRuntime();

      if (selectedEntries.length < entries.size()) {

        //build the entry paths to send on standard input:
        for (int n = 0 ; n < selectedEntries.length ; n++) {

          if (getEntryName(selectedEntries[n]) == "{dir}" ) {
            delOneFilesArray[n] = getEntryDirectory(selectedEntries[n]);
          }
          else {
            if (getEntryDirectory(selectedEntries[n]) != "") {
              delOneFilesArray[n] = getEntryDirectory(selectedEntries[n])
                                  + getEntryName(selectedEntries[n]);
            } else {
              delOneFilesArray[n] = getEntryName(selectedEntries[n]);
            }
          }
        }

        delArgs[3] = "-@";

      } else {

        delArgs[3] = "*";

      }

      System.out.println("ZCFile:  delete:  ready to exec" );
      final Process deleteProcess = rt.exec(delArgs);

      BufferedReader deleteProcessInputBR =
        new BufferedReader(new InputStreamReader(deleteProcess.getInputStream()));

      BufferedReader deleteProcessErrorBR =
        new BufferedReader(new InputStreamReader(deleteProcess.getErrorStream()));

      BufferedWriter deleteProcessOutputBR =
        new BufferedWriter(new OutputStreamWriter(deleteProcess.getOutputStream()));

      
      final BufferedReader inDeleteProcessErrorBR = deleteProcessErrorBR;
      
      BackgroundTask stdErrWorker =
      new BackgroundTask() {
        
        String errorLine = "";
        
        public final Object doInBackground() {
          
          try {

            System.out.println("ZCFile:  delete:  error stream checker starting" );

            while ( ( (errorLine = inDeleteProcessErrorBR.readLine() ) != null) && !cancelled) {
              if (errorLine != null) {
                System.out.println("ZCFile:  delete:  zip.exe error:" + errorLine);
              }
            }
            System.out.println("ZCFile:  delete:  exited error stream checker inner" );
          } catch (Exception innere) {
            System.out.println("ZCFile:  delete:  trouble with error stream while zipping" );
            innere.printStackTrace();
          }
          return errorLine;
        }
      };

      System.out.println("ZCFile:  delete:  stdErrWorker.start" );
      stdErrWorker.execute();

      if (selectedEntries.length < entries.size()) {

        final ProgressDialog zpw = new ProgressDialog(mainWindow, "...deleting...", true);

          
        BackgroundTask zpwWorker = 
        new BackgroundTask() {
            
          public final Object doInBackground() {
            System.out.println("ZCFile:  delete:  zpwWorker:  contruct:" );
            zpw.setVisible(true);
            System.out.println("ZCFile:  delete:  zpwWorker:  done" );
            return "ZCFile:  delete:  zpwWorker:  done";
          }
        };
      
        zpwWorker.execute();

        System.out.println("ZCFile:  delete:  zpwWorker:  started" );

        //create/start the stdout worker.  This process will update
        // ProgressWindow to show files being deleted.
        ZipDeleteOutputWorker deleteOWorker =
          new ZipDeleteOutputWorker(this, deleteProcessInputBR, zpw);
      
        deleteOWorker.execute();

        System.out.println("ZCFile:  delete:  stdOutWorker:  started" );

      } else {

        BackgroundTask stdOutWorker =
        new BackgroundTask() {
        
          public final Object doInBackground() {
            String deleteProcessInputLine = "";
          
            try {
              System.out.println("ZCFile:  delete:  stdOut stream checker starting" );
              while (( (deleteProcessInputLine = deleteProcessInputBR.readLine() ) != null)
                      && !cancelled) {
                if (deleteProcessInputLine != null) {
                  System.out.println("ZCFile:  delete:  zip.exe stdOut:" + deleteProcessInputLine);
                }
              }
              System.out.println("ZCFile:  delete:  exited stdOut stream checker inner" );
            } catch (Exception innere) {
              System.out.println("ZCFile:  delete:  trouble with stdOut stream while deleting" );
              innere.printStackTrace();
            }

            return new Integer(0);
          }
        };
      
        System.out.println("ZCFile:  delete:  stdOutWorker.start" );
  
        stdOutWorker.execute();
        
      }

      //send the entry list to stdin of zip:
      if (selectedEntries.length < entries.size()) {

        for (int n = 0; n < selectedEntries.length ; n++) {
          deleteProcessOutputBR.write(delOneFilesArray[n]);
          deleteProcessOutputBR.newLine();
        }
        deleteProcessOutputBR.flush();
        deleteProcessOutputBR.close();

      } //end if selectedFiles < entries


      deleteProcess.waitFor();

      System.out.println("ZCFile:  delete:  deleteProcess.exitValue=" + deleteProcess.exitValue());

      if (deleteProcess.exitValue() != 0) {
        JOptionPane.showMessageDialog(mainWindow,                   
                                      "In deleting, zip reported this error: " + deleteProcess.exitValue()
                                      + ", "
                                        + stdErrWorker.getResult(),
                                      "Zip Error", JOptionPane.WARNING_MESSAGE);
      }

      System.out.println("ZCFile:  delete:  completed exec");

    } catch (Exception e) {
      System.out.println("ZCFile:  delete:  delete failed:" + e.toString());
      new ErrorDialog(null, false, "ZCFile",
                      "deleteEntry",
                      "Probably failure to find the Info-Zip \'zip\' program.  See ZipControl \'Settings\' button.",
                      e);
    }

  } 

  final void testArchive(QwikEvalSettingsDialog qwikEvalDialog) {
    System.out.println("ZCFile:  test:  entered test" );

    try {

      Runtime rt;

      boolean fileIsEncrypted = false;
      String password = "";

      System.out.println("ZCFile:  test:  check for encrypted files.");

      for (int n = 0; n < entries.size() ; n++ ) {
        if (isEncrypted(n)) {
          fileIsEncrypted = true;
          break;
        }
      }

      if (fileIsEncrypted) {
        System.out.println("ZCFile:  test:  was encrypted.");
        try {
          password = promptPassword( (JDialog)null);
        } catch (Exception e) {
          password = "";
          System.out.println("ZCFile:  test:  get password exception due to Cancel." );
          System.out.println("ZCFile:  test:  get password exception=" + e.toString());
          e.printStackTrace();
        }
        if (password == null) {
          password = "";
        }
      }

      if (fileIsEncrypted) {
        if (password.length() == 0) {
          JOptionPane.showMessageDialog(qwikEvalDialog,
                                        "Test Cancelled.");
          return;
        }
      }

      System.out.println("ZCFile:  test:  ready to set rt" );
      rt = Runtime.getRuntime();

      System.out.println("ZCFile:  test:  ready to exec" );

      Process testProcess;

      if (password.length() > 0) {
        String[] uzTestArgs = {
          ZipControl.getUnzipProgram(),
          "-qt",
          "-P",
          password,
          zipFileName
        };

        System.out.println("ZCFile:  test:  ready to PW exec=-qt -P" + zipFileName );
        testProcess = rt.exec(uzTestArgs);

      } else {
        String[] uzTestArgs = {
          ZipControl.getUnzipProgram(),
          "-qt",
          zipFileName
        };

        System.out.println("ZCFile:  test:  ready to PW exec=-qt" + zipFileName );
        testProcess = rt.exec(uzTestArgs);
      }

      final BufferedReader testProcessInputBR =
        new BufferedReader(new InputStreamReader(testProcess.getInputStream()));

      final BufferedReader testProcessErrorBR =
        new BufferedReader(new InputStreamReader(testProcess.getErrorStream()));

      final BufferedReader inTestProcessErrorBR = testProcessErrorBR;

      BackgroundTask stdErrWorker =
      new BackgroundTask() {
        public final Object doInBackground() {
          String testProcessErrorLine = "";
          try {
            while (( (testProcessErrorLine = inTestProcessErrorBR.readLine() ) != null)
                   && !cancelled) {

              if (testProcessErrorLine != null) {

                System.out.println("ZCFile:  test:  unzip.exe error:" + testProcessErrorLine);
              }
            }

          } catch (Exception innere) {
            System.out.println("ZCFile:  test:  trouble with error stream while testing" );
          }

          return new Integer(0);
        }
      };

      stdErrWorker.execute();

      //drain standard output until unzip finishes or the test is cancelled:
      while ((testProcessInputBR.readLine() != null) && !cancelled) {
      }

      System.out.println("ZCFile:  test:  exited test stream checker" );

      if (cancelled) {
        testProcess.destroy();
        cancelled = false;
      }

      testProcess.waitFor();

      System.out.println("ZCFile:  test:  testProcess.exitValue=" + testProcess.exitValue());

      System.out.println("ZCFile:  test:  completed exec");

      if (qwikEvalDialog != null) {
        qwikEvalDialog.onTestResult(testProcess.exitValue());
      }

    } catch (Exception e) {
      System.out.println("ZCFile:  test:  test failed" );
      new ErrorDialog(null, false, "ZCFile",
                      "test",
                      "May be due to failure to find the Info-Zip \'unzip\' program.  "
                      + "See ZipControl \'Settings\' button.",
                      e);
      return;
    }

  } //end testArchive()

  private final String[] constructCommandString(String uzOptions,
                                          String password,
                                          int[] entryNums,
                                          String targetDirectory,
                                          int a,
                                          int b) {
    System.out.println("ZCFile: constructCommandString:  beginning commandString construction." );

    String opS = uzOptions;
    String pW = password;

    System.out.println("ZCFile:  constructCommandString:  params=" + uzOptions + ","
                       + targetDirectory + "," + a + "," + b);

    boolean passwordUsed = false;
    int passwordIndex = 0;

    if (pW.length() > 0) {
      passwordUsed = true;
      passwordIndex = 2;
    }

    //program, options and zip name, the password pair if any,
    // entries a..b, then "-d" and the target directory
    String[] uzEntryArgs = new String[3 + passwordIndex + b - a + 1 + 2];

    uzEntryArgs[0] = ZipControl.getUnzipProgram();
    uzEntryArgs[1] = opS;

    if (passwordUsed) {
      uzEntryArgs[2] = pW.length() > 0 ?  "-P" : "";
      uzEntryArgs[3] = pW.length() > 0 ? pW : "";
      uzEntryArgs[4] = zipFileName;
    } else {
      uzEntryArgs[2] = zipFileName;
    }

    for (int n = 0 ; n < b - a + 1 ; n++ ) {
      if (getEntryName(entryNums[n + a]).equals("{dir}" )) {
        uzEntryArgs[n + 3 + passwordIndex] = getEntryDirectory(entryNums[n + a]);
      } else {
        if (getEntryDirectory(entryNums[n + a]) != "") {
          uzEntryArgs[n + 3 + passwordIndex] =
            getEntryDirectory(entryNums[n + a]) + getEntryName(entryNums[n + a]);
        } else {
          uzEntryArgs[n + 3 + passwordIndex] = getEntryName(entryNums[n + a]);
        }
      }
    }

    uzEntryArgs[uzEntryArgs.length - 2] = "-d";
    uzEntryArgs[uzEntryArgs.length - 1] = targetDirectory;

    System.out.println("ZCFile: constructCommandString:  finished commandString construction." );

    return uzEntryArgs;

  }

  private final void updateProgress(UnzipDialog dialog, int inc) {
    if (dialog == null) {
      return;
    } else {
      progress += inc;
      dialog.setProgress(progress);
    }
  }

  private final String promptPassword(JDialog unzipProgressDialog) {

    PasswordDialog pd = null;

    if (unzipProgressDialog == null) {
      pd = new PasswordDialog();
    } else {
      pd = new PasswordDialog(unzipProgressDialog);
    }

    String formattedPWord = null;

    System.out.println("ZCF:  Formatting and returning password");

    formattedPWord = pd.password;

    return formattedPWord;
  }

  final static void advanceProgress(ZipArchive g, UnzipDialog uzd, int i) {
    g.updateProgress(uzd, i);
  }
  
  ZipArchive(String zipFName, boolean createFile) {
    System.out.println("ZCFile:  constructor:  entered");

    long offsetToEOCD = -1;

    LittleEndianFile zipData = null;

    System.out.println("ZCFile:  constructor: args: filename,createfile=" + zipFName
                       + ", " + createFile);
    zipFileName = zipFName;

    if (createFile) {
      createEmptyArchive(zipFileName);
    }

    try {
      zipData = new LittleEndianFile(zipFileName, "r");
    } catch (Exception eOpeningZip) {
      System.out.println("ZCFile:  constructor:  Could not open the zip file " + zipFileName + ".  "
                         + "Exception=" + eOpeningZip);
      valid = false;
    }

    long zipFileSize;

    if (valid) {

      try {

        //a zip file holds at least the 22-byte end of central directory record
        if ((zipFileSize = (new File(zipFileName)).length()) < 22) {
          valid = false;
          System.out.println("ZCFile:  constructor:  not a zip file (<22 bytes)");
        }

        if (valid) {
          headerSignature = zipData.readInt();
          System.out.println("ZCFile:  constructor:  first HeaderSig=" + Integer.toHexString(headerSignature));
          if (zipFileSize == 22 && headerSignature == 0x06054B50) {
            System.out.println("ZCFile:  constructor:  Empty Zip File");
            empty = true;
          }
        }

        if (!empty && valid) {

          System.out.println("ZCFile:  constructor:  not empty zip file and isValidZipFile=" + valid);

          //get the offset to End of Central Directory,
          // searching backwards from the end of the file:

          long seekOffset = (zipData.length() - 1) - 4;

          zipData.seek(seekOffset);
          headerSignature = zipData.readInt();

          while (headerSignature != 0x06054B50) {
            if (seekOffset < 4 ) {
              System.out.println("ZCFile:  constructor:  couldn\'t find CD end sig:  reached beginning of file.");
              valid = false;
              break;
            }

            seekOffset--;
            zipData.seek(seekOffset);
            headerSignature = zipData.readInt();
          }

          System.out.println("ZCFile:  constructor:  CD end found=" + (headerSignature == 0x06054B50));

          if (headerSignature != 0x06054B50) {
            valid = false;
          } else {
            offsetToEOCD = seekOffset;
            System.out.println("ZCFile:  constructor:  CD end at " + offsetToEOCD );
          }

          if (valid) {
            //get EOCD data:
            int startDiskNumber = zipData.readUnsignedShort();

            System.out.println("ZCFile:  constructor:  disk #" + startDiskNumber);

            int startDiskForCD = zipData.readUnsignedShort();

            System.out.println("ZCFile:  constructor:  disk # for CD start=" + startDiskForCD);

            if (startDiskNumber != 0 || startDiskForCD != 0) {
              JOptionPane.showMessageDialog(null,
                "Multi-volume/diskette archives are not currently supported.");
              valid = false;
            }

            if (valid) {
              //skip the entry counts:
              zipData.skipBytes(2 +2);

              long cdSize = zipData.readInt();

              System.out.println("ZCFile:  constructor:  CDsize=" + cdSize );

              long cdBegin = (offsetToEOCD - cdSize);
          
              System.out.println("ZCFile:  constructor:  CD begin=" + cdBegin );

              zipData.seek(cdBegin);

              headerSignature = zipData.readInt();

              System.out.println("ZCFile:  constructor:  CD begin found=" + (headerSignature == 0x02014B50) );

              if (headerSignature != 0x02014B50) {
                valid = false;
              } else {

                //read one central directory header per entry:
                while (headerSignature !=  0x06054B50) {

                  zipData.skipBytes(4);

                  flags = zipData.readUnsignedShort();

                  compressionMethod = zipData.readUnsignedShort();

                  dosTime = zipData.readUnsignedShort();

                  dosDate = zipData.readUnsignedShort();

                  zipData.skipBytes(4);
            
                  compressedSize = zipData.readInt();

                  uncompressedSize = zipData.readInt();

                  nameLength = zipData.readUnsignedShort();

                  extraLength = zipData.readUnsignedShort();

                  entryCommentLength = zipData.readUnsignedShort();

                  zipData.skipBytes(4);

                  //external file attributes, not used:
                  zipData.readUnsignedByte();
                  zipData.readUnsignedByte();
                  zipData.readUnsignedByte();
                  zipData.readUnsignedByte();

                  localHeaderOffset = zipData.readInt();

                  byte fileNameB[] = new byte[nameLength];

                  zipData.readFully(fileNameB);

                  baseName = new String(fileNameB);

                  lastSlashIndex = baseName.lastIndexOf('/');

                  if (lastSlashIndex != -1) {

                    if (lastSlashIndex + 1 == baseName.length()) {
                           
                      directory = baseName;
                      baseName = "{dir}";
                    } else {
                      directory = baseName.substring(0, lastSlashIndex +1);
                      baseName = baseName.substring(lastSlashIndex + 1, baseName.length());
                    }

                  } else {

                    directory = "";

                  }

                  entries.add(new ZipInfo(
                              flags,
                              dosToDate(dosDate, dosTime),
                              compressedSize,
                              uncompressedSize,
                              nameLength,
                              extraLength,
                              entryCommentLength,
                              baseName,
                              directory,
                              localHeaderOffset,
                              compressionMethod));

                  zipData.skipBytes(entryCommentLength + extraLength); //skip to next CD header sig

                  headerSignature = zipData.readInt();

                } //end while more CD signatures...

                System.out.println("ZCFile:  constructor:  end of CD.");

                //skip disk numbers, entry counts, size of CD and offset to start of CD
                zipData.skipBytes(16);

                commentLength = zipData.readUnsignedShort();

                if (commentLength != 0) {
                  byte commentB[] = new byte[commentLength];
                  zipData.readFully(commentB);
                  comment = new String(commentB);
                  System.out.println("ZCFile:  constructor:  comment pre stripping=" + comment);
                  //a comment of only whitespace and control characters counts as none
                  String stripped = comment.replace('\r', ' ');
                  stripped = stripped.replace('\n', ' ');
                  stripped = stripped.replace('\u0000', ' ' );
                  stripped = stripped.trim();
                  if (stripped.length() == 0) {
                    comment = "";
                  }
                  System.out.println("ZCFile:  constructor:  comment post stripping=" + comment);
                }

              }

            }

          }

        }

        zipData.close();

      } catch (Exception e) {
        try { zipData.close(); } catch (Exception ce) { }
        if (!createFile) {
          valid = false;
          System.out.println("ZCFile:  constructor:  corrupt zip file??:  e=" + e
                             + ":  zipFileName=" + zipFileName);
        }
      }

    }

  } //end constructor

}
