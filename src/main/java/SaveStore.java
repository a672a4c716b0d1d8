import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore {

	   private static RecordStore openStore(String prefix, String id, String slot, String extra, int version) {
	      RecordStore recordstore = null;

	      try {
	         if (slot == null || slot.length() == 0) {
	            slot = "00";
	         }

	         if (extra != null) {
	            extra.length();
	         }

	         StringBuffer buffer = new StringBuffer();
	         buffer.append("dcn").append(prefix).append(id).append(slot).append(version);
	         recordstore = RecordStore.openRecordStore(buffer.toString(), true, 1, true);
	      } catch (Exception e) {
	         e.printStackTrace();
	      }

	      return recordstore;
	   }

	   public static SaveData load(String prefix, String id, String slot, String extra, int version) {
		      SaveData save = null;

		      RecordStore recordstore;
		      if((recordstore = openStore(prefix, id, slot, extra, version)) == null) {
		         return null;
		      } else {
		         ByteArrayInputStream inputstream = null;
		         DataInputStream datainputstream = null;

		         Object result;
		         try {
		            if(recordstore.getNumRecords() == 0) {
		               return null;
		            }

		            byte abyte0[] = new byte[recordstore.getRecordSize(1)];
		            int length = recordstore.getRecord(1, abyte0, 0);
		            inputstream = new ByteArrayInputStream(abyte0, 0, length);
		            datainputstream = new DataInputStream(inputstream);
		            save = new SaveData();
		            int n = datainputstream.readInt();
		            save.setVersion(n);
		            if(n < version && abyte0.length > 4) {
		               save.setLevel(datainputstream.readInt());
		               save.setName(datainputstream.readUTF());
		               save.setTitle(datainputstream.readUTF());
		               save.setMap(datainputstream.readUTF());
		               save.setGold(datainputstream.readInt());
		               save.setDifficulty(datainputstream.readUTF());
		               save.setSlot(datainputstream.readUTF());
		               save.setFlag(datainputstream.readBoolean());
		               save.setPlayTime(datainputstream.readInt());
		               save.setElapsed(datainputstream.readLong());
		            }

		            inputstream.close();
		            datainputstream.close();
		            result = save;
		         } catch (Exception e) {
		            e.printStackTrace();
		            return null;
		         } finally {
		            try {
		               recordstore.closeRecordStore();
		            } catch (Exception closeError) {
		               closeError.printStackTrace();
		            }

		         }

		         return (SaveData)result;
		      }
		   }

	   public static void save(SaveData data, String prefix, String id, String slot, String extra, int version) {
		      RecordStore recordstore;
		      if((recordstore = openStore(prefix, id, slot, extra, version)) != null) {
		         try {
		            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		            dataoutputstream.writeInt(data.getVersion());
		            if(data.getVersion() < version) {
		               dataoutputstream.writeInt(data.getLevel());
		               dataoutputstream.writeUTF(data.getName());
		               dataoutputstream.writeUTF(data.getTitle());
		               dataoutputstream.writeUTF(data.getMap());
		               dataoutputstream.writeInt(data.getGold());
		               dataoutputstream.writeUTF(data.getDifficulty());
		               dataoutputstream.writeUTF(data.getSlot());
		               dataoutputstream.writeBoolean(data.isFlag());
		               dataoutputstream.writeInt(data.getPlayTime());
		               dataoutputstream.writeLong(data.getElapsed());
		            }

		            byte abyte0[] = bytearrayoutputstream.toByteArray();
		            if(recordstore.getNumRecords() == 0) {
		               recordstore.addRecord(abyte0, 0, abyte0.length);
		            } else {
		               recordstore.setRecord(1, abyte0, 0, abyte0.length);
		            }
		         } catch (Exception e) {
		            e.printStackTrace();
		         } finally {
		            try {
		               recordstore.closeRecordStore();
		            } catch (RecordStoreNotOpenException notOpen) {
		               notOpen.printStackTrace();
		            } catch (RecordStoreException storeError) {
		               storeError.printStackTrace();
		            }

		         }

		      }
		   }

}
