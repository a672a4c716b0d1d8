/*
 * Wraps a private RMS record store as a name-keyed store. Each record is the writeUTF-encoded name
 * followed by the payload, and saving or reading finds a name by scanning the records. Both saving
 * and reading close the store when they finish, so an instance from open serves one save or one
 * read. The class also holds two rectangle hit tests and an image loader. The loader rebuilds a
 * PNG in memory from a packed resource of palette, header and pixel-data blocks, each optionally
 * compressed with the bit-level scheme in decompress, and hands it to Image.createImage.
 */
package com.elvenix.aquarius;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordStorage {

  private RecordStore store;

  public RecordStorage() {}

  private RecordStorage(String recordStoreName)
    throws RecordStoreFullException, RecordStoreNotFoundException, RecordStoreException {
    
    // Creates the store if it is absent; AUTHMODE_PRIVATE with write access false restricts it to
    // this MIDlet suite.
    store = RecordStore.openRecordStore(recordStoreName, true, RecordStore.AUTHMODE_PRIVATE, false);
  }

  /**
   * Returns null instead of throwing when the store cannot be opened or created, so callers must
   * check for null.
   */
  public static RecordStorage open(String recordStoreName) {
    try {
      return new RecordStorage(recordStoreName);
    } catch (RecordStoreFullException e) {}
    catch (RecordStoreNotFoundException e) {}
    catch (RecordStoreException e) {}
    return null;
  }

  public void saveRecord(String recordName, byte[] data) throws RecordStoreException {
    try {
      // The finally block closes the store even when addRecord or setRecord throws.
      int recordId = findRecordId(recordName);
      byte[] encoded = encodeRecord(recordName, data);
      // -1 means no record carries this name, so a new one is appended; otherwise the existing
      // record is overwritten, which keeps one record per name for saves made through here.
      if (recordId == -1) {
        store.addRecord(encoded, 0, encoded.length);
      } else {
        store.setRecord(recordId, encoded, 0, encoded.length);
      }
    } finally {
      close();
    }
  }
  
  public void close() {
    try {
    	store.closeRecordStore();
    } catch (Exception e) {}
  }

  private static byte[] encodeRecord(String recordName, byte[] data) {
    java.io.ByteArrayOutputStream bas = new java.io.ByteArrayOutputStream();
    java.io.DataOutputStream dos = new java.io.DataOutputStream(bas);
    try {
      // writeUTF puts a 2-byte length before the name, so "hi" becomes 0, 2, 'h', 'i'. The payload
      // follows with no length of its own and runs to the record's end.
      dos.writeUTF(recordName);
      dos.write(data);
      dos.flush();
      return bas.toByteArray();
    } catch (java.io.IOException e) {
    } finally {
      try {
        bas.close();
        dos.close();
      } catch (java.io.IOException e) {}
    }
    return null;
  }

  private static DataInputStream decodeRecordStream(byte[] data) {
    java.io.ByteArrayInputStream bas = new java.io.ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bas);
    try {
      // Consumes the name prefix, leaving the stream at the first payload byte.
      dis.readUTF();
      return dis;
    } catch (java.io.IOException e) {
    }
    return null;
  }

  public DataInputStream readRecord(String recordName) {
    int recordId = 0;
    if ((recordId = findRecordId(recordName)) == -1) {
      // The store is closed on every path, including a name that is not found.
      close();
      return null;
    }
    try {
      // getRecord returns a copy of the bytes, so the returned stream stays readable after the
      // finally block closes the store.
      return decodeRecordStream(store.getRecord(recordId));
    } catch (Exception e) {
    } finally {
      close();
    }
    return null;
  }

  private int findRecordId(String recordName) {
    int recordId = -1;
    RecordEnumeration re = null;
    try {
      // A null filter and comparator enumerate every record in no guaranteed order, so when two
      // records share a name either may be the one found.
      re = store.enumerateRecords(null, null, false);
      int numRecords = re.numRecords();
      for (int i = 1; i <= numRecords; i++) {
        int id = re.nextRecordId();
        byte[] data = store.getRecord(id);
        java.io.ByteArrayInputStream bas = new java.io.ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bas);
        // Only the name prefix is read. A record too short to hold one throws, which ends the scan
        // and yields -1 even if a later record matches.
        String name = dis.readUTF();
        if (name != null) {
          if (name.equals(recordName)) {
            return id;
          }
        }
      }
    } catch (Exception e) {
    } finally {
      if (re != null) {
        // Destroyed in finally so the enumeration is released on the early return as well.
        re.destroy();
      }
    }
    return recordId;
  }

  public static boolean pointInRect(int rectX, int rectY, int rectW, int rectH, int pointX, int pointY) {
    // Strict bounds put points on an edge outside: with rectX 0 and rectW 10, only pointX 1 to 9
    // qualifies.
    if (pointX <= rectX || pointX >= rectX + rectW || pointY <= rectY || pointY >= rectY + rectH) {
      return false;
    }
    return true;
  }

  public static boolean rectsOverlap(int rectX1, int rectY1, int rectW1, int rectH1, int rectX2, int rectY2, int rectW2, int rectH2) {
    // Inclusive bounds count rectangles that only touch as overlapping, for example x 0 width 10
    // against x 10.
    if (rectY1 + rectH1 < rectY2 || rectY1 > rectY2 + rectH2 || rectX1 + rectW1 < rectX2 || rectX1 > rectX2 + rectW2) {
      return false;
    }
    return true;
  }

  public static Image loadImage(String imageName, int palette, int unused) {
    // Class.getResourceAsStream resolves a name without a leading slash relative to the class's
    // package, here String's, so one is prepended.
    if (imageName.indexOf('/') != 0) {
      imageName = "/" + imageName;
    }
    DataInputStream is = new DataInputStream("".getClass().getResourceAsStream(imageName));
    byte[] lengthBuf = new byte[3];
    byte[] shortBuf = new byte[2];
    try {
      // Resource header layout: palette count (2 bytes), image count (2), transparent entry count
      // (1) and transparent RGB (3), 8 bytes in all.
      is.readFully(shortBuf);
      short paletteCount = ByteUtil.readShort(shortBuf, 0);
      is.readFully(shortBuf);
      short imageCount = ByteUtil.readShort(shortBuf, 0);
      int transCount = is.read();
      byte[] transColor = new byte[3];
      is.readFully(transColor);
      // One 6-byte table entry per palette and two per image, each a 3-byte offset followed by a
      // 3-byte length.
      byte[] blockTable = new byte[(paletteCount + (imageCount << 1)) * 6];
      is.readFully(blockTable);
      
      // With 2 palettes and 1 image the table is 24 bytes, so reading resumes at byte 32.
      int currentPos = 8 + (paletteCount + (imageCount << 1)) * 6;
      
      // Only the chosen palette's entry is read, plus the first image's header and data entries,
      // which sit right after the palettes.
      int paletteOffset = ByteUtil.readInt24(blockTable, palette * 6);
      int headerOffset = ByteUtil.readInt24(blockTable, paletteCount * 6);
      int dataOffset = ByteUtil.readInt24(blockTable, (paletteCount + 1) * 6);
      int paletteLength = ByteUtil.readInt24(blockTable, palette * 6 + 3);
      int headerLength = ByteUtil.readInt24(blockTable, paletteCount * 6 + 3);
      int dataLength = ByteUtil.readInt24(blockTable, (paletteCount + 1) * 6 + 3);
      
      boolean paletteCompressed = true;
      // currentPos counts the bytes consumed, so absolute offsets become forward skips. Blocks
      // must come in palette, header, data order, because a smaller offset causes no skip.
      if (paletteOffset > currentPos) {
        is.skipBytes(paletteOffset - currentPos);
        currentPos = paletteOffset;
      }
      // A table length of 0 marks an uncompressed block that carries its own 3-byte length. A
      // non-zero length marks a compressed block whose first 3 bytes give its decoded size.
      if (paletteLength == 0) {
        paletteCompressed = false;
        is.readFully(lengthBuf);
        currentPos += 3;
        paletteLength = ByteUtil.readInt24(lengthBuf, 0);
      }
      byte[] paletteBlock = new byte[paletteLength];
      is.readFully(paletteBlock);
      currentPos += paletteLength;

      boolean headerCompressed = true;
      if (headerOffset > currentPos) {
        is.skipBytes(headerOffset - currentPos);
        currentPos = headerOffset;
      }
      if (headerLength == 0) {
        headerCompressed = false;
        is.readFully(lengthBuf);
        currentPos += 3;
        headerLength = ByteUtil.readInt24(lengthBuf, 0);
      }
      byte[] headerBlock = new byte[headerLength];
      is.readFully(headerBlock);
      currentPos += headerLength;

      boolean dataCompressed = true;
      if (dataOffset > currentPos) {
        is.skipBytes(dataOffset - currentPos);
        
      }
      if (dataLength == 0) {
        dataCompressed = false;
        is.readFully(lengthBuf);
        dataLength = ByteUtil.readInt24(lengthBuf, 0);
      }
      byte[] dataBlock = new byte[dataLength];
      is.readFully(dataBlock);
      
      
      
      // The fixed 65 bytes are the signature (8), IHDR length and type (8), 17 header bytes (13
      // fields plus the CRC the header block carries), PLTE length, type and checksum (12), IDAT
      // length and type (8), and IEND (12). The header block length itself is never added.
      int size = 25+40;
      size += paletteCompressed ? ByteUtil.readInt24(paletteBlock, 0) : paletteLength;
      size += dataCompressed ? ByteUtil.readInt24(dataBlock, 0) : dataLength;
      
      if(transCount > 0) {
        size += transCount + 12;
      }
      
      byte[] buffer = new byte[size];
      
      // PNG Beginning
      ByteUtil.writeInt(-1991225785, buffer, 0);
      ByteUtil.writeInt(218765834, buffer, 4);
      
      // IHDR
      ByteUtil.writeInt(13, buffer, 8);
      ByteUtil.writeInt(1229472850, buffer, 12);
      int p;
      if (headerCompressed) {
        // The header block supplies the IHDR data together with its CRC, since no checksum is
        // computed for it here.
        p = 16 + decompress(headerBlock, buffer, 16);
      } else {
        System.arraycopy(headerBlock, 0, buffer, 16, headerLength);
        p = 16 + headerLength;
      }

      // PLTE
      int paletteStart;
      if (paletteCompressed) {
        // Each built chunk is length, type, data, then a checksum over the type and data, the span
        // PNG's CRC covers. Its start is found by stepping back over the data and the 4 type
        // bytes.
        p += ByteUtil.writeInt(ByteUtil.readInt24(paletteBlock, 0), buffer, p);
        p += ByteUtil.writeInt(1347179589, buffer, p);
        // paletteStart lets tRNS read the palette as written into buffer, which also covers the
        // compressed case.
        paletteStart = p;
        p += decompress(paletteBlock, buffer, p);
        p += ByteUtil.writeInt(ByteUtil.checksum(buffer, p - ByteUtil.readInt24(paletteBlock, 0) - 4, ByteUtil.readInt24(paletteBlock, 0) + 4), buffer, p);
      } else {
        p += ByteUtil.writeInt(paletteLength, buffer, p);
        p += ByteUtil.writeInt(1347179589, buffer, p);
        paletteStart = p;
        System.arraycopy(paletteBlock, 0, buffer, p, paletteLength);
        p += paletteLength;
        p += ByteUtil.writeInt(ByteUtil.checksum(buffer, p - paletteLength - 4, paletteLength + 4), buffer, p);
      }

      // tRNS: palette entries matching the transparent colour become fully transparent
      if (transCount > 0) {
        p += ByteUtil.writeInt(transCount, buffer, p);
        p += ByteUtil.writeInt(1951551059, buffer, p);
        for (int i = 0; i < transCount; i++) {
          // Entry i is the 3 bytes at paletteStart + 3i; a match gives alpha 0, otherwise -1,
          // which is 255. Entries past transCount get no alpha byte, and PNG treats them as
          // opaque.
          if (buffer[paletteStart + i * 3] == transColor[0] && buffer[paletteStart + i * 3 + 1] == transColor[1]
              && buffer[paletteStart + i * 3 + 2] == transColor[2]) {
            buffer[(p++)] = 0;
          } else {
            buffer[(p++)] = -1;
          }
        }
        p += ByteUtil.writeInt(ByteUtil.checksum(buffer, p - transCount - 4, transCount + 4), buffer, p);
      }

      // IDAT
      if (dataCompressed) {
        // The data block ends with its own CRC, so the chunk length excludes those 4 bytes and no
        // checksum is computed.
        p += ByteUtil.writeInt(ByteUtil.readInt24(dataBlock, 0) - 4, buffer, p);
        p += ByteUtil.writeInt(1229209940, buffer, p);
        p += decompress(dataBlock, buffer, p);
      } else {
        p += ByteUtil.writeInt(dataLength - 4, buffer, p);
        p += ByteUtil.writeInt(1229209940, buffer, p);
        System.arraycopy(dataBlock, 0, buffer, p, dataLength);
        p += dataLength;
      }

      // IEND
      p += ByteUtil.writeInt(0, buffer, p);
      p += ByteUtil.writeInt(1229278788, buffer, p);
      ByteUtil.writeInt(-1371381630, buffer, p);
   

      // Any read or decode failure is printed and null is returned; the finally block closes the
      // stream either way.
      return Image.createImage(buffer, 0, buffer.length);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
      } catch (Exception e) {}
    }
    return null;
  }

  // Expands a bit stream in which a set flag bit starts a (distance, count) back-reference
  // and a clear flag bit starts an 8-bit literal.
  private static int decompress(byte[] raw, byte[] out, int offset) {
    // Bytes 0 to 2 hold the output size, and the top 3 bits of byte 3 hold the field width minus
    // one (1 to 8 bits), so tokens start at bit 27.
    int length = ByteUtil.readInt24(raw, 0);
    int fieldBits = (raw[3] & 255) >> 5 & 7;
    fieldBits++;
    int rawIndex = 27;
    int outIndex = 0;
    while (outIndex < length) {
      int value = 0;
      // rawIndex is a bit position read most significant first: byte rawIndex / 8, bit 7 -
      // rawIndex % 8.
      if (((raw[(rawIndex / 8)] & 255) >> 7 - rawIndex++ % 8 & 1) == 1) {
        int count = 0;
        for (int j = 0; j < fieldBits; j++) {
          value = (value << 1) + ((raw[(rawIndex / 8)] & 255) >> 7 - rawIndex++ % 8 & 1);
        }
        value++;
        for (int j = 0; j < fieldBits; j++) {
          count = (count << 1) + ((raw[(rawIndex / 8)] & 255) >> 7 - rawIndex++ % 8 & 1);
        }
        count++;
        for (int j = 0; j < count; j++) {
          // j % value repeats the last value bytes when count exceeds the distance. With fieldBits
          // 3, the token 1 000 011 gives distance 1 and count 4, which writes the previous byte
          // four times.
          out[offset + outIndex + j] = out[offset + outIndex - value + j % value];
        }
        outIndex += count;
        continue;
      }
      for (int j = 0; j < 8; j++) {
        value = (value << 1) + ((raw[(rawIndex / 8)] & 255) >> 7 - rawIndex++ % 8 & 1);
      }
      out[offset + outIndex] = (byte) value;
      outIndex++;
    }
    // Returns the size from the prefix, which callers add to their write position.
    return length;
  }
  

}
