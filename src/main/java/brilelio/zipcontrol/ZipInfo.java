/*
 * Carries listing data for one archive entry as plain fields: flags is package-private, while the
 * date, both sizes, the name and the path are public.
 */
package brilelio.zipcontrol;

import java.util.Date;

final class ZipInfo {
   int flags = 0;
   public Date date;
   public long compressedSize;
   public long size;
   public String name;
   public String path;

   /**
    * Keeps the flags, date, compressed and uncompressed sizes, name and path.
    */
   ZipInfo(int flags, Date date, long compressedSize, long size, int nameLength, int extraLength, int commentLength, String name, String path, long localHeaderOffset, int compressionMethod) {
      this.flags = flags;
      this.date = date;
      this.compressedSize = compressedSize;
      this.size = size;
      this.name = name;
      this.path = path;
   }
}
