/*
 * Reads named resources packed into shared data files in the assets, located through index files.
 * The constructor loads every index into indexMap, which maps a key to a data file extension, byte
 * offset and length. readFile and readToDis pull those bytes from a data file chosen by hashing
 * the key. loadSound returns a file descriptor with the offset and size instead of bytes.
 */
package com.lantenor.Utility;

import android.os.ParcelFileDescriptor;

import com.lantenor.main.MainController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 随机读文件数据
 * 
 */
public class RandomRead {
	/**
	 * Maps a key to its location; a key seen again, in a later entry or index file, replaces the
	 * earlier location.
	 */
	private Map<String, FileIndex> indexMap;

	private String path;
	private static final char start = 'a';
	private static final int fileNum = 26;

	/**
	 * 索引文件的格式为：<br/>
	 * 添加的文件数（32bit）：数据文件后缀名（UTF）<br/>
	 * 然后index的具体数据。index的格式：start（64bit）：length（32bit）：key（UTF）<br/>
	 * 
	 * @param path
	 *            数据文件和index文件所在的目录
	 * @param indexFileNames
	 *            index文件的名称
	 */
	public RandomRead(String path, String... indexFileNames) throws IOException {
		this.path = path;
		indexMap = new HashMap<String, FileIndex>();

		// Streams are closed in finally, and an IOException from a missing or short index
		// propagates out of the constructor.
		for (String name : indexFileNames) {
			DataInputStream dis = null;
			InputStream fis = null;
			try {
                fis = MainController.mRes.getAssets().open(path + name);
				dis = new DataInputStream(fis);

				int size = dis.readInt();
				String subName = dis.readUTF();

				for (int i = 0; i < size; i++) {
					long startIdx = dis.readLong();
					int dataLength = dis.readInt();
					String fileName = dis.readUTF();
					indexMap.put(fileName, new FileIndex(subName, startIdx,dataLength));
				}
			} finally {
				if (dis != null) {
					dis.close();
				}
				if (fis != null) {
					fis.close();
				}
			}
		}
	}

	/**
	 * Wraps the bytes from readFile in a stream; returns null whenever readFile does.
	 */
	public DataInputStream readToDis(String fileName) {
		DataInputStream dis = null;

		byte[] data = readFile(fileName);

		if (data == null) {
			Utility.debug("readToDis, array is null, fileName = "
					+ fileName);
			return dis;
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		dis = new DataInputStream(bis);

		return dis;
	}

	/**
	 * 读取数据
	 */
	public byte[] readFile(String fileName) {
		byte[] bytes = null;
		// A null, empty or unindexed name returns null without touching any data file.
		if (fileName == null || fileName.length() == 0) {
			return bytes;
		}

		// 得到索引
		FileIndex fileIndex = indexMap.get(fileName);
		if (fileIndex == null) {
			Utility.debug("readFile, fileIndex is null , fileName = "
					+ fileName);
			return bytes;
		}

		// The data file's letter comes from the key's hash: the absolute value mod 26, added to
		// 'a'. Example: hash 55 gives 55 % 26 = 3, so the file is d.<extension from the index>.
		char subName = (char) (Math.abs(fileName.hashCode()) % fileNum
				+ start);
		// 读取数据

		bytes = readByteBufferFormFile(subName + "." + fileIndex.subName,
				fileIndex.startIdx, fileIndex.length);
		return bytes;
	}
	
	/**
	 * Uses the same lookup as readFile, but opens the data file read-only from the file system
	 * under path instead of the assets. It returns the descriptor with the entry's offset and
	 * size, and the caller must close it.
	 */
	public SoundFileDescriptor loadSound(String fileName) throws IOException {
		SoundFileDescriptor bytes = null;
		if (fileName == null || fileName.length() == 0) {
			return bytes;
		}

		// 得到索引
		FileIndex fileIndex = indexMap.get(fileName);
		if (fileIndex == null) {
			Utility.debug("readFile, fileIndex is null , fileName = "
					+ fileName);
			return bytes;
		}

		char subName = (char) (Math.abs(fileName.hashCode()) % fileNum
				+ start);
		File f = new File(path, subName + "." + fileIndex.subName);
		
		bytes = new SoundFileDescriptor();
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
		bytes.pfd = pfd;
		bytes.fd = pfd.getFileDescriptor();
		bytes.start = fileIndex.startIdx;
		bytes.size = fileIndex.length;

		return bytes;
	}

	/**
	 * Returns null on any I/O error or when the data file ends before length bytes are read.
	 */
	private final byte[] readByteBufferFormFile(String fileName, long start, int length) {
		InputStream inStream = null;
		try {
            inStream = MainController.mRes.getAssets().open(path+fileName);
			// skip may return 0 before the end of the stream, so one byte is read instead;
			// reaching the end before the offset returns null.
			long remaining = start;
			while (remaining > 0) {
				long skipped = inStream.skip(remaining);
				if (skipped <= 0) {
					if (inStream.read() < 0) {
						return null;
					}
					skipped = 1;
				}
				remaining -= skipped;
			}
			byte[] inMapBuf = new byte[length];
			int read = 0;
			// read may return fewer bytes than asked, so this loops until length bytes are in or
			// the stream ends.
			while (read < length) {
				int n = inStream.read(inMapBuf, read, length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			if (read != length) {
				return null;
			}
			return inMapBuf;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (inStream != null) {
				try {
					inStream.close();
					inStream = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
					inStream = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Location of one entry: the extension of its data file, its byte offset and its byte length.
	 */
	private final static class FileIndex {
		private String subName;

		private long startIdx;

		private int length;

		public FileIndex(String subName, long startIdx, int length) {
			this.subName = subName;
			this.startIdx = startIdx;
			this.length = length;
		}
	}
	
	public class SoundFileDescriptor {
		private ParcelFileDescriptor pfd;

		private FileDescriptor fd;

		/**
		 * Closes the underlying descriptor once; later calls do nothing.
		 */
		public void close() throws IOException {
			if (pfd != null) {
				pfd.close();
				pfd = null;
			}
		}

		private long start;

		private long size;

		public FileDescriptor getFd() {
			return fd;
		}

		public long getStart() {
			return start;
		}

		public long getSize() {
			return size;
		}
	}
}
