/*
 * Persists one SaveData record in a MIDP record store whose name joins "dcn", prefix, id, slot and
 * version. load and save each open the store through openStore, touch only record 1, and close the
 * store in a finally block. The record always starts with the stored version int. The other fields
 * follow only when that stored version is below the version argument, and save writes them in the
 * same order that load reads them, so the two field lists must change together. Failures are
 * printed and become a null result or a skipped write.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore {

	   private static RecordStore openStore(String prefix, String id, String slot, String extra, int version) {
	      RecordStore store = null;

	      try {
	         // A null or empty slot becomes "00", so the name always has a slot part; for example
	         // prefix "a", id "b", slot null and version 3 give "dcnab003".
	         if (slot == null || slot.length() == 0) {
	            slot = "00";
	         }

	         if (extra != null) {
	            extra.length();
	         }

	         StringBuffer buffer = new StringBuffer();
	         buffer.append("dcn").append(prefix).append(id).append(slot).append(version);
	         // The first true creates the store if it does not exist, so a first load yields an
	         // empty store rather than null.
	         store = RecordStore.openRecordStore(buffer.toString(), true, RecordStore.AUTHMODE_ANY, true);
	      } catch (Exception e) {
	         // On any failure store stays null, which both callers take to mean there is nothing
	         // to read or write.
	         e.printStackTrace();
	      }

	      return store;
	   }

	   public static SaveData load(String prefix, String id, String slot, String extra, int version) {
		      SaveData save = null;

		      RecordStore store;
		      if((store = openStore(prefix, id, slot, extra, version)) == null) {
		         return null;
		      } else {
		         ByteArrayInputStream bytesIn = null;
		         DataInputStream dataIn = null;

		         try {
		            // A freshly created store has no records, so load returns null instead of an
		            // empty SaveData; the finally block still closes the store on this early
		            // return.
		            if(store.getNumRecords() == 0) {
		               return null;
		            }

		            // Record ids start at 1, and the buffer is sized from that record, so only
		            // record 1 is ever read.
		            byte bytes[] = new byte[store.getRecordSize(1)];
		            int length = store.getRecord(1, bytes, 0);
		            bytesIn = new ByteArrayInputStream(bytes, 0, length);
		            dataIn = new DataInputStream(bytesIn);
		            save = new SaveData();
		            int storedVersion = dataIn.readInt();
		            save.setVersion(storedVersion);
		            // Fields beyond the version are read only when the stored version is older and
		            // more than the 4-byte version int is present. For example, a stored 2 against
		            // version 3 reads them all, while a stored 3 leaves every field but the
		            // version at its default.
		            if(storedVersion < version && bytes.length > 4) {
		               save.setLevel(dataIn.readInt());
		               save.setName(dataIn.readUTF());
		               save.setTitle(dataIn.readUTF());
		               save.setMap(dataIn.readUTF());
		               save.setGold(dataIn.readInt());
		               save.setDifficulty(dataIn.readUTF());
		               save.setSlot(dataIn.readUTF());
		               save.setFlag(dataIn.readBoolean());
		               save.setPlayTime(dataIn.readInt());
		               save.setElapsed(dataIn.readLong());
		            }

		            bytesIn.close();
		            dataIn.close();
		         } catch (Exception e) {
		            e.printStackTrace();
		            // A short or corrupt record throws here, and the partly filled save is dropped
		            // in favour of null.
		            return null;
		         } finally {
		            try {
		               store.closeRecordStore();
		            } catch (Exception closeError) {
		               closeError.printStackTrace();
		            }

		         }

		         return save;
		      }
		   }

	   public static void save(SaveData data, String prefix, String id, String slot, String extra, int version) {
		      RecordStore store;
		      if((store = openStore(prefix, id, slot, extra, version)) != null) {
		         try {
		            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		            DataOutputStream dataOut = new DataOutputStream(bytesOut);
		            dataOut.writeInt(data.getVersion());
		            // This uses the same condition as load, so a record written with a given
		            // version reads back with the same field set.
		            if(data.getVersion() < version) {
		               dataOut.writeInt(data.getLevel());
		               dataOut.writeUTF(data.getName());
		               dataOut.writeUTF(data.getTitle());
		               dataOut.writeUTF(data.getMap());
		               dataOut.writeInt(data.getGold());
		               dataOut.writeUTF(data.getDifficulty());
		               dataOut.writeUTF(data.getSlot());
		               dataOut.writeBoolean(data.isFlag());
		               dataOut.writeInt(data.getPlayTime());
		               dataOut.writeLong(data.getElapsed());
		            }

		            byte bytes[] = bytesOut.toByteArray();
		            // The first save adds the record, which gets id 1 in a new store; later saves
		            // overwrite record 1.
		            if(store.getNumRecords() == 0) {
		               store.addRecord(bytes, 0, bytes.length);
		            } else {
		               store.setRecord(1, bytes, 0, bytes.length);
		            }
		         } catch (Exception e) {
		            e.printStackTrace();
		         } finally {
		            try {
		               store.closeRecordStore();
		            } catch (RecordStoreNotOpenException notOpen) {
		               notOpen.printStackTrace();
		            } catch (RecordStoreException storeError) {
		               storeError.printStackTrace();
		            }

		         }

		      }
		   }

}
