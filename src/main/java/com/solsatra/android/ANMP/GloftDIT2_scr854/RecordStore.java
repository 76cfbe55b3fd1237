package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <code>RecordStore</code> is the J2ME record store, kept as one file per store in the app's
 * private files, so the records survive a restart. Records are numbered from 1 in the order they
 * are added. Every change is written to the file at once.
 * File layout: int record count, then per record an int length and its bytes.
 */
public class RecordStore {

	private static final String FILE_PREFIX = "rms_";

	private final File file;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	private static File storeFile(String recordStoreName) {
		Context context = DisplayHelper.getContext();
		return new File(context.getFilesDir(), FILE_PREFIX + recordStoreName);
	}

	/**
	 * Opens the named store. A missing store is created when createIfNecessary is set, else a
	 * RecordStoreException is thrown.
	 */
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) {
		RecordStore store = new RecordStore(storeFile(recordStoreName));
		if (store.file.exists()) {
			store.load();
		} else if (createIfNecessary) {
			store.save();
		} else {
			throw new RecordStoreException("RecordStore not found: " + recordStoreName);
		}
		return store;
	}

	/**
	 * Opens the store of another suite; on Android every store belongs to the app, so this opens
	 * the named store without creating it.
	 */
	public static RecordStore openRecordStore(String recordStoreName, String vendorName, String suiteName) {
		return openRecordStore(recordStoreName, false);
	}

	public static void deleteRecordStore(String recordStoreName) {
		File file = storeFile(recordStoreName);
		if (!file.exists())
			throw new RecordStoreException("RecordStore not found: " + recordStoreName);
		file.delete();
	}

	private void load() {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.add(data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	private void save() {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(records.size());
				for (int i = 0; i < records.size(); i++) {
					out.writeInt(records.get(i).length);
					out.write(records.get(i));
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	private byte[] record(int recordId) {
		if (recordId < 1 || recordId > records.size())
			throw new RecordStoreException("Invalid record id: " + recordId);
		return records.get(recordId - 1);
	}

	public int getNumRecords() {
		return records.size();
	}

	/**
	 * A copy of the record's data; null when the record is empty.
	 */
	public byte[] getRecord(int recordId) {
		byte[] data = record(recordId);
		return (data.length == 0 ? null : data.clone());
	}

	public int getRecordSize(int recordId) {
		return record(recordId).length;
	}

	/**
	 * The number of bytes the store occupies.
	 */
	public int getSize() {
		return (int) file.length();
	}

	/**
	 * Adds a record holding numBytes of data from offset and returns its id.
	 */
	public int addRecord(byte[] data, int offset, int numBytes) {
		byte[] copy = new byte[numBytes];
		System.arraycopy(data, offset, copy, 0, numBytes);
		records.add(copy);
		save();
		return records.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) {
		record(recordId);
		byte[] copy = new byte[numBytes];
		System.arraycopy(newData, offset, copy, 0, numBytes);
		records.set(recordId - 1, copy);
		save();
	}

	/**
	 * Every change is already in the file, so closing keeps nothing open.
	 */
	public void closeRecordStore() {
	}
}
