/*
 * Wraps a RandomAccessFile so that multi-byte numbers are read and written low byte first, while
 * keeping the DataInput and DataOutput method set. Short, char, int and long calls assemble or
 * split values through one 8-byte scratch buffer. Float and double go through the int and long bit
 * patterns. Single-byte, boolean, string, positioning and raw byte-array calls pass straight
 * through to the file.
 */
package brilelio.zipcontrol;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;

// Class that provides little-endian access to files, with the
// functionality of DataInput and DataOutput.

public final class LittleEndianFile
  implements DataInput, DataOutput
{
protected RandomAccessFile file;
/**
 * Every multi-byte read and write goes through this one buffer, so each call overwrites what the
 * previous call left there.
 */
byte buffer[];

// Constructors.
public LittleEndianFile( String path, String mode )
    throws IOException
  {
    super();
    file   = new RandomAccessFile(path, mode);
    buffer = new byte[8]; // Max size of a primitive type.
  }

//-------------------------
// Methods of DataInput.
//—-----------------------

// readFully() and skipBytes() are unaffected by endianness.
// Here we just call readFully() and skipBytes() on
// the RandomAccessFile, so we get all of that functionality for free.

public final short readShort( )
    throws IOException
  {
    file.readFully(buffer, 0, 2);
    // Bytes 0x34,0x12 give 0x1234. Masking stops the low byte from sign-extending, and the short
    // cast makes 0xFF,0xFF read as -1.
    return (short)(((buffer[1] & 0xff) << 8) | (buffer[0] & 0xff));
  }

public final int readUnsignedShort( )
    throws IOException
  {
    file.readFully(buffer, 0, 2);
    // With no short cast, 0xFF,0xFF reads as 65535.
    return ((buffer[1] & 0xff) << 8) | (buffer[0] & 0xff);
  }

public final char readChar( )
    throws IOException
  {
    file.readFully(buffer, 0, 2);
    return (char)(((buffer[1] & 0xff) << 8) | (buffer[0] & 0xff));
  }


public final int readInt( )
    throws IOException
  {
    file.readFully(buffer, 0, 4);
    // buffer[3] needs no mask because shifting by 24 pushes its sign-extended bits off the top.
    // Bytes 0x78,0x56,0x34,0x12 give 0x12345678.
    return
     (buffer[3] << 24) |
     ((buffer[2] & 0xff) << 16) |
     ((buffer[1] & 0xff) << 8) |
     (buffer[0] & 0xff);
  }

public final long readLong( )
    throws IOException
  {
    file.readFully(buffer, 0, 8);
    // Each byte is widened to long before shifting, since an int shift by 48 or 56 would use only
    // the low five bits of the distance and land in the wrong place.
    return
     ((long)buffer[7] << 56) |
     ((long)(buffer[6] & 0xff) << 48) |
     ((long)(buffer[5] & 0xff) << 40) |
     ((long)(buffer[4] & 0xff) << 32) |
     ((long)(buffer[3] & 0xff) << 24) |
     ((long)(buffer[2] & 0xff) << 16) |
     ((long)(buffer[1] & 0xff) << 8) |
     (buffer[0] & 0xff);
  }

public final float readFloat( )
    throws IOException
  {
    // The four bytes are reversed as an int first, then reinterpreted as IEEE float bits.
    return (Float.intBitsToFloat(readInt()));
  }

public final double readDouble( )
    throws IOException
  {
    return (Double.longBitsToDouble(readLong()));
  }

//--------------------------
// Methods of Data Output.
//--------------------------

// writeByte() is unaffected by endianness, so it is delegated
// to the RandomAccessFile 'file'.

public final void writeShort( int v )
    throws IOException
  {
    // Lowest byte in lowest position.
    buffer[0] = (byte)(v);
    // Only the low 16 bits of v are written; 0x1234 goes out as 0x34 then 0x12.
    buffer[1] = (byte)(v >> 8);
    file.write(buffer, 0, 2);
  }

public final void writeChar( int v )
    throws IOException
  {
    // Lowest byte in lowest position.
    buffer[0] = (byte)(v);
    buffer[1] = (byte)(v >> 8);
    file.write(buffer, 0, 2);
  }

public final void writeInt( int v )
    throws IOException
  {
    // Lowest byte in lowest position.
    buffer[0] = (byte)(v);
    // 0x12345678 goes out as 78 56 34 12.
    buffer[1] = (byte)(v >> 8);
    buffer[2] = (byte)(v >> 16);
    buffer[3] = (byte)(v >> 24);
    file.write(buffer, 0, 4);
  }

public final void writeLong( long v )
    throws IOException
  {
    // Lowest byte in lowest position.
    buffer[0] = (byte)(v);
    buffer[1] = (byte)(v >> 8);
    buffer[2] = (byte)(v >> 16);
    buffer[3] = (byte)(v >> 24);
    buffer[4] = (byte)(v >> 32);
    buffer[5] = (byte)(v >> 40);
    buffer[6] = (byte)(v >> 48);
    buffer[7] = (byte)(v >> 56);
    file.write(buffer, 0, 8);
  }

public final void writeFloat( float v )
    throws IOException
  {
    writeInt(Float.floatToIntBits(v));
  }

public final void writeDouble( double v )
    throws IOException
  {
    writeLong(Double.doubleToLongBits(v));
  }

public final void writeChars( String s )
    throws IOException
  {
    // Each UTF-16 unit takes two bytes, low first, so "AB" writes 41 00 42 00.
    int len = s.length();
    for (int i = 0 ; i < len ; i++) {
      int v = s.charAt(i);
      writeChar(v);
    }
  }

//------------------------------------------------------------------
// These methods delegate operations to the
// underlying RandomAccessFile unaffected by endianness.
//------------------------------------------------------------------

public final long length( )
    throws IOException { return file.length(); }

public final void readFully( byte[] b )
    throws IOException { file.readFully(b,0,b.length); }

public final void readFully( byte[] b, int off, int len )
    throws IOException { file.readFully(b, off, len); }

public final int skipBytes( int n )
    throws IOException { return file.skipBytes(n); }

public final boolean readBoolean( )
    throws IOException { return file.readBoolean(); }

public final byte readByte( )
    throws IOException { return file.readByte(); }

public final int readUnsignedByte( )
    throws IOException { return file.readUnsignedByte(); }

public final String readLine( )
    throws IOException { return file.readLine(); }

/**
 * readUTF and writeUTF keep RandomAccessFile's format, whose two-byte length prefix is big-endian,
 * unlike the numbers above.
 */
public final String readUTF( )
    throws IOException { return file.readUTF(); }

/**
 * Reads and writes share this one file pointer.
 */
public final void seek( long n )
    throws IOException { file.seek(n); return; }

public synchronized final void write( int v )
    throws IOException { file.write(v); }

/**
 * Only the write(int) and write(byte[],int,int) methods are synchronized; the buffered methods
 * above are not.
 */
public final synchronized void write( byte[] v, int off, int len )
    throws IOException { file.write(v, off, len); }

public final void writeBoolean( boolean v )
    throws IOException { file.writeBoolean(v); }

public final void writeByte( int v )
    throws IOException { file.writeByte(v); }

public final void writeBytes( String s )
    throws IOException { file.writeBytes(s); }

public final void writeUTF( String s )
    throws IOException { file.writeUTF(s); }

public final void write( byte[] v )
    throws IOException { file.write(v,0,v.length); }

public final void close( )
    throws IOException
  {
    file.close();
  }
}
