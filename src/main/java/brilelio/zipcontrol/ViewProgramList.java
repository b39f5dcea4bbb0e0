package brilelio.zipcontrol;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps program entries under the setting "View-Program-" plus the lowercased prefix, with entries
 * split by backslashes and fields by tabs.
 */
public final class ViewProgramList
{
/**
 * Two backslashes: storeList() writes them literally, and retrieveList() splits on them quoted, so
 * a single backslash inside a path stays.
 */
private static String entrySeparator  = "\\\\",
                      fieldSeparator = "\t";
ViewProgramList()
  {
    super();
  }

static final ArrayList retrieveList( String propertiesPrefix )
  {
    // Lowercasing makes prefixes that differ only in case share one list.
    String  key  = "View-Program-" + propertiesPrefix.toLowerCase(),
            propertiesString = "";

    ArrayList entryList = new ArrayList();

    if (Settings.getValue(key)!= null)
      propertiesString = Settings.getValue(key);
    System.out.println("ZCVPPP:  retrieveListFromPropertiesFile:  properties for "+key+"="+propertiesString);

    if (propertiesString.length()>0)
      {
        int     i;
        String  propertiesArray[] = null,
                fieldArray[] = null;

// Note: The 'string' argument to String.split() is actually a 'regex'.
// Thus a back-slash must be 'escaped' with another back-slash.
// If period ('.') chars show up as random characters in the properties,
// then they have to be escaped as '\\.'.
        if ((propertiesArray = propertiesString.split(java.util.regex.Pattern.quote(entrySeparator))).length>0)
          {
            String  thisEntry = "";
            CountedEntry thisCountedEntry = null;

            for (   i=0;
                    i<propertiesArray.length;
                    i++)
              {
                thisEntry = propertiesArray[i];
                // split() drops trailing empty fields, so an entry with an empty path and no tty
                // flag arrives with only 2 or 3 fields. The fall-through switch fills only the
                // fields that are present.
                fieldArray = thisEntry.split(fieldSeparator);

                String name = "",
                       path = "";
                long   tmpCount = 0;
                boolean enabled = false,
                        selected = false;

                if (fieldArray.length>0)
                  {
                    switch (fieldArray.length)
                      {
                        case 5:
                            selected = (fieldArray[4].equalsIgnoreCase("tty")) ? true : false;
                        case 4:
                            path = fieldArray[3];
                        case 3:
                            enabled = (fieldArray[2].equalsIgnoreCase("default")) ? true : false;
                        case 2:
                            // A count that is not a number throws NumberFormatException out of
                            // this method.
                            tmpCount = Long.parseLong(fieldArray[1]);
                        case 1:
                            name = fieldArray[0];
                          break;

                        default:
                          break;
                      } // END SWITCH

                    if (name.length()>0)
                      {
                        System.out.println("ZCVPPP:  getListFromProperties:  this entry="+name+","+tmpCount+","+enabled+","+path+","+selected);
                        thisCountedEntry = new CountedEntry(name,tmpCount,enabled,path,selected);
                        entryList.add(thisCountedEntry);
                      } // END IF (name...)
                  } // END IF (fieldArray.length>0)
              } // END FOR
          } // END IF (propertiesArray.length>0)
      } // END IF (propertiesString.length()>0)

    return(entryList);
  }

/**
 * Writes the fields in the order retrieveList() reads them: name, count, "default" if enabled,
 * path, "tty" if selected.
 */
static final void storeList( String key, ArrayList entryList )
  {
    String  newKey    = "View-Program-" + key.toLowerCase(),
            propertiesString = "";

    String  nextPropertiesString;
    int     i;
    CountedEntry thisCountedEntry = null;

    for (   i=0;
            i<entryList.size();
            i++)
      {
        // Put each entry into the properties string buffer.
        thisCountedEntry = (CountedEntry)entryList.get(i);
        if (thisCountedEntry.name.length()>0)
          {
            nextPropertiesString = thisCountedEntry.name
                    + fieldSeparator + Long.toString(thisCountedEntry.count)
                    + fieldSeparator + ((thisCountedEntry.enabled) ? "default" : "")
                    + fieldSeparator + thisCountedEntry.path
                    + fieldSeparator + ((thisCountedEntry.selected) ? "tty" : "")
                    + entrySeparator;
            propertiesString += nextPropertiesString;
          } // END IF
      } // END FOR (i=0;...)

    System.out.println("ZCVPPP:  putListInProperties for key "+newKey+"="+propertiesString);
    // An empty result stores an empty string, which retrieveList() reads back as no entries.
    if (propertiesString.length()>0) { Settings.setValue(newKey,propertiesString); }
    else { Settings.setValue(newKey,""); }
  }

/**
 * Returns the first enabled entry, or null when no entry is enabled.
 */
static final CountedEntry findDefault( String key )
  {
    CountedEntry enabledEntry = null;
    boolean      enabledFlag = false;

    for (Iterator iterator = retrieveList(key).iterator(); iterator.hasNext(); )
      {
        enabledEntry = (CountedEntry)iterator.next();
        if (enabledEntry.enabled)
          {
            enabledFlag = true;
            break;
          }
      } // END FOR

    // Without this the last entry examined would be returned even when none is enabled.
    if (enabledFlag==false) enabledEntry = null;

    return(enabledEntry);
  }

} // END public final class ViewProgramList
