import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Build step: packs the game's plain data into the archives that Utility.RandomRead reads.
 * Usage: java tools/Packer.java <data dir> <out dir>
 * <data dir>/tables/*.csv (UTF-8 text) go to t.idx + a..z.t, stored as UTF-16 as DataReader expects;
 * every file under <data dir>/art (any depth) goes to o.idx + a..z.o under its bare file name.
 */
public class Packer
{
	public static void main(String[] args) throws IOException
	{
		File data = new File(args[0]);
		File out = new File(args[1]);
		out.mkdirs();
		TreeMap<String, byte[]> tables = new TreeMap<String, byte[]>();
		for (File f : list(new File(data, "tables")))
		{
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			// Java's UTF_16 encoder writes big-endian with a leading byte-order mark.
			tables.put(f.getName(), text.getBytes(StandardCharsets.UTF_16));
		}
		TreeMap<String, byte[]> art = new TreeMap<String, byte[]>();
		for (File f : list(new File(data, "art")))
		{
			// Keys are bare names, so one name in two folders would collide; that fails the build.
			if (art.put(f.getName(), Files.readAllBytes(f.toPath())) != null)
				throw new IOException("two art files share the key " + f.getName());
		}
		pack(tables, out, "t");
		pack(art, out, "o");
	}

	static List<File> list(File dir)
	{
		List<File> files = new ArrayList<File>();
		File[] children = dir.listFiles();
		// A missing folder lists no files and packs an empty archive.
		if (children == null)
			return files;
		for (File f : children)
		{
			if (f.isDirectory())
				files.addAll(list(f));
			else
				files.add(f);
		}
		Collections.sort(files);
		return files;
	}

	/** The data file of a key is chosen by its hash, as RandomRead.readFile looks it up. */
	static void pack(TreeMap<String, byte[]> entries, File out, String suffix) throws IOException
	{
		TreeMap<Character, ByteArrayOutputStream> dataFiles = new TreeMap<Character, ByteArrayOutputStream>();
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream idx = new DataOutputStream(index);
		// Index: entry count and suffix, then for each key its offset in its letter's data file,
		// its length and its name.
		idx.writeInt(entries.size());
		idx.writeUTF(suffix);
		for (String key : entries.keySet())
		{
			// The letter a..z comes from |hashCode| mod 26. A hash of Integer.MIN_VALUE stays
			// negative under abs and gives a letter below 'a'.
			char c = (char) (Math.abs(key.hashCode()) % 26 + 'a');
			ByteArrayOutputStream file = dataFiles.computeIfAbsent(c, k -> new ByteArrayOutputStream());
			idx.writeLong(file.size());
			idx.writeInt(entries.get(key).length);
			idx.writeUTF(key);
			file.write(entries.get(key));
		}
		write(new File(out, suffix + ".idx"), index);
		for (Character c : dataFiles.keySet())
			write(new File(out, c + "." + suffix), dataFiles.get(c));
	}

	static void write(File f, ByteArrayOutputStream bytes) throws IOException
	{
		try (FileOutputStream os = new FileOutputStream(f))
		{
			bytes.writeTo(os);
		}
	}
}
