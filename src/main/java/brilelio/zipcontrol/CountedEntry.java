/*
 * Holds a named counter with a path and enabled and selected flags; increment raises the count by
 * one from whatever value the constructor was given.
 */
package brilelio.zipcontrol;

public final class CountedEntry {
   transient String name = "";
   transient long count = 0L;
   transient boolean enabled = false;
   transient String path = "";
   transient boolean selected = false;

   CountedEntry(String name, long count, boolean enabled, String path, boolean selected) {
      this.name = name;
      this.count = count;
      this.enabled = enabled;
      this.path = path;
      this.selected = selected;
   }

   final void increment() {
      ++this.count;
   }
}
