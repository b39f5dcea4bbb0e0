package brilelio.zipcontrol;

import java.util.Date;

final class ZipInfo {
   int index = 0;
   public Date date;
   public long size;
   public long compressedSize;
   public String name;
   public String path;

   /**
    * Keeps the index, date, uncompressed and compressed sizes, name and path.
    */
   ZipInfo(int index, Date date, long size, long compressedSize, int method, int version, int flags, String name, String path, long crc, int attributes) {
      this.index = index;
      this.date = date;
      this.size = size;
      this.compressedSize = compressedSize;
      this.name = name;
      this.path = path;
   }
}
