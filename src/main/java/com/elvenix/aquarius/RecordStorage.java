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
    
    store = RecordStore.openRecordStore(recordStoreName, true, javax.microedition.rms.RecordStore.AUTHMODE_PRIVATE, false);
  }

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
      int mid = findRecordId(recordName);
      byte[] encoded = encodeRecord(recordName, data);
      if (mid == -1) {
        store.addRecord(encoded, 0, encoded.length);
      } else {
        store.setRecord(mid, encoded, 0, encoded.length);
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
      dis.readUTF();
      return dis;
    } catch (java.io.IOException e) {
    }
    return null;
  }

  public DataInputStream readRecord(String recordName) {
    int recordId = 0;
    if ((recordId = findRecordId(recordName)) == -1) {
      close();
      return null;
    }
    try {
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
      re = store.enumerateRecords(null, null, false);
      int numRecords = re.numRecords();
      for (int i = 1; i <= numRecords; i++) {
        int id = re.nextRecordId();
        byte[] data = store.getRecord(id);
        java.io.ByteArrayInputStream bas = new java.io.ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bas);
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
        re.destroy();
      }
    }
    return recordId;
  }

  public static boolean pointInRect(int rectX, int rectY, int rectW, int rectH, int pointX, int pointY) {
    if (pointX <= rectX || pointX >= rectX + rectW || pointY <= rectY || pointY >= rectY + rectH) {
      return false;
    }
    return true;
  }

  public static boolean rectsOverlap(int rectX1, int rectY1, int rectW1, int rectH1, int rectX2, int rectY2, int rectW2, int rectH2) {
    if (rectY1 + rectH1 < rectY2 || rectY1 > rectY2 + rectH2 || rectX1 + rectW1 < rectX2 || rectX1 > rectX2 + rectW2) {
      return false;
    }
    return true;
  }

  public static Image loadImage(String imageName, int transColorR, int transColorG) {
    if (imageName.indexOf(47) != 0) {
      imageName = new StringBuffer("/").append(imageName).toString();
    }
    DataInputStream is = new DataInputStream("".getClass().getResourceAsStream(imageName));
    byte[] b = new byte[3];
    byte[] shortBuf = new byte[2];
    try {
      is.readFully(shortBuf);
      short numFrameBlocks = ByteUtil.readShort(shortBuf, 0);
      is.readFully(shortBuf);
      short numImageBlocks = ByteUtil.readShort(shortBuf, 0);
      int transColorIndex = is.read();
      byte[] transColor = new byte[3];
      is.readFully(transColor);
      byte[] blockOffset = new byte[(numFrameBlocks + (numImageBlocks << 1)) * 6];
      is.readFully(blockOffset);
      
      int currentPos = 8 + (numFrameBlocks + (numImageBlocks << 1)) * 6;
      
      int offset_HeaderFrames        = ByteUtil.readInt24(blockOffset, transColorR * 6);
      int offset_DataIndex           = ByteUtil.readInt24(blockOffset, numFrameBlocks * 6);
      int offset_FrameData           = ByteUtil.readInt24(blockOffset, (numFrameBlocks + 1) * 6);
      int length_HeaderFrames        = ByteUtil.readInt24(blockOffset, transColorR * 6 + 3);
      int length_DataIndex           = ByteUtil.readInt24(blockOffset, numFrameBlocks * 6 + 3);
      int length_FrameData           = ByteUtil.readInt24(blockOffset, (numFrameBlocks + 1) * 6 + 3);
      
      boolean isAlloc = true;
      if (offset_HeaderFrames > currentPos) {
        is.skipBytes(offset_HeaderFrames - currentPos);
        currentPos = offset_HeaderFrames;
      }
      if (length_HeaderFrames == 0) {
        isAlloc = false;
        is.readFully(b);
        currentPos += 3;
        length_HeaderFrames = ByteUtil.readInt24(b, 0);
      }
      byte[] headerFrames = new byte[length_HeaderFrames];
      is.readFully(headerFrames);
      currentPos += length_HeaderFrames;

      boolean isAlloc_DataIndex = true;
      if (offset_DataIndex > currentPos) {
        is.skipBytes(offset_DataIndex - currentPos);
        currentPos = offset_DataIndex;
      }
      if (length_DataIndex == 0) {
        isAlloc_DataIndex = false;
        is.readFully(b);
        currentPos += 3;
        length_DataIndex = ByteUtil.readInt24(b, 0);
      }
      byte[] dataIndex = new byte[length_DataIndex];
      is.readFully(dataIndex);
      currentPos += length_DataIndex;

      boolean isAlloc_FrameData = true;
      if (offset_FrameData > currentPos) {
        is.skipBytes(offset_FrameData - currentPos);
        
      }
      if (length_FrameData == 0) {
        isAlloc_FrameData = false;
        is.readFully(b);
        length_FrameData = ByteUtil.readInt24(b, 0);
      }
      byte[] frameData = new byte[length_FrameData];
      is.readFully(frameData);
      
      
      
      int size = 25+40;
      size += isAlloc ? ByteUtil.readInt24(headerFrames, 0) : length_HeaderFrames;
      size += isAlloc_FrameData ? ByteUtil.readInt24(frameData, 0) : length_FrameData;
      
      if(transColorIndex > 0) {
        size += transColorIndex + 12;
      }
      
      byte[] buffer = new byte[size];
      
      // PNG Beginning
      ByteUtil.writeInt(-1991225785, buffer, 0);
      ByteUtil.writeInt(218765834, buffer, 4);
      
      // IHDR
      ByteUtil.writeInt(13, buffer, 8);
      ByteUtil.writeInt(1229472850, buffer, 12);
      int p;
      if (isAlloc_DataIndex) {
        p = 16 + decompress(dataIndex, buffer, 16);
      } else {
        System.arraycopy(dataIndex, 0, buffer, 16, length_DataIndex);
        p = 16 + length_DataIndex;
      }

      // PLTE
      int paletteStart;
      if (isAlloc) {
        p += ByteUtil.writeInt(ByteUtil.readInt24(headerFrames, 0), buffer, p);
        p += ByteUtil.writeInt(1347179589, buffer, p);
        paletteStart = p;
        p += decompress(headerFrames, buffer, p);
        p += ByteUtil.writeInt(ByteUtil.checksum(buffer, p - ByteUtil.readInt24(headerFrames, 0) - 4, ByteUtil.readInt24(headerFrames, 0) + 4), buffer, p);
      } else {
        p += ByteUtil.writeInt(length_HeaderFrames, buffer, p);
        p += ByteUtil.writeInt(1347179589, buffer, p);
        paletteStart = p;
        System.arraycopy(headerFrames, 0, buffer, p, length_HeaderFrames);
        p += length_HeaderFrames;
        p += ByteUtil.writeInt(ByteUtil.checksum(buffer, p - length_HeaderFrames - 4, length_HeaderFrames + 4), buffer, p);
      }

      // tRNS: palette entries matching the transparent colour become fully transparent
      if (transColorIndex > 0) {
        p += ByteUtil.writeInt(transColorIndex, buffer, p);
        p += ByteUtil.writeInt(1951551059, buffer, p);
        for (int i = 0; i < transColorIndex; i++) {
          if (buffer[paletteStart + i * 3] == transColor[0] && buffer[paletteStart + i * 3 + 1] == transColor[1]
              && buffer[paletteStart + i * 3 + 2] == transColor[2]) {
            buffer[(p++)] = 0;
          } else {
            buffer[(p++)] = -1;
          }
        }
        p += ByteUtil.writeInt(ByteUtil.checksum(buffer, p - transColorIndex - 4, transColorIndex + 4), buffer, p);
      }

      // IDAT
      if (isAlloc_FrameData) {
        p += ByteUtil.writeInt(ByteUtil.readInt24(frameData, 0) - 4, buffer, p);
        p += ByteUtil.writeInt(1229209940, buffer, p);
        p += decompress(frameData, buffer, p);
      } else {
        p += ByteUtil.writeInt(length_FrameData - 4, buffer, p);
        p += ByteUtil.writeInt(1229209940, buffer, p);
        System.arraycopy(frameData, 0, buffer, p, length_FrameData);
        p += length_FrameData;
      }

      // IEND
      p += ByteUtil.writeInt(0, buffer, p);
      p += ByteUtil.writeInt(1229278788, buffer, p);
      ByteUtil.writeInt(-1371381630, buffer, p);
   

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
    int length = ByteUtil.readInt24(raw, 0);
    int fieldBits = (raw[3] & 255) >> 5 & 7;
    fieldBits++;
    int rawIndex = 27;
    int outIndex = 0;
    while (outIndex < length) {
      int value = 0;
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
    return length;
  }
  

}
