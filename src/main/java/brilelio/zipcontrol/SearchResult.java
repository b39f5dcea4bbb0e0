/*
 * Holds one search hit: the file name, its parent directory path and its last-modified date.
 */
package brilelio.zipcontrol;

import java.util.Date;

final class SearchResult {
   String name = null;
   String path = null;
   Date date = null;

   SearchResult(SearchDialog dialog, String name, String path, Date date) {
      this.name = name;
      this.path = path;
      this.date = date;
   }
}
