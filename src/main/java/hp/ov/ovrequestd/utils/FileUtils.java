/*
 * Copies, moves, removes, renames to a .old sibling, or loads the text of files, with no state
 * shared between calls. copy streams the source into the destination in READ_BUFFER_SIZE chunks
 * and turns every failure into one FileCopyException whose code marks the first step that failed.
 * move uses remove to clear an existing target when overwrite is set, then renames. copy and move
 * pass both paths through DirectoryAccess.cleanPath first.
 */
package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.DestinationFileExistsException;
import hp.ov.ovrequestd.exceptions.FileCopyException;
import hp.ov.ovrequestd.exceptions.FileDeleteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
	public final static int READ_BUFFER_SIZE = 512;

	public static void copy(String source, String destination)
			throws FileCopyException {

		source = DirectoryAccess.cleanPath(source);
		destination = DirectoryAccess.cleanPath(destination);

		if (source == null)
			throw new FileCopyException(1,
					"Source file not defined");

		if (destination == null)
			throw new FileCopyException(
					2,
					"Destination file not defined");

		// Rejected before any stream opens, because a FileOutputStream on the same path would
		// truncate the source before it is read.
		if (source.equals(destination))
			throw new FileCopyException(3,
					"source equals destination: " + destination);

		// message_id stays 0 while nothing fails; any nonzero value left at the end of finally is
		// thrown with the gathered message.
		String message = "";
		int message_id = 0;

		File out = null;
		File in = null;
		FileInputStream instream = null;
		FileOutputStream outstream = null;

		try {

			in = new File(source);
			out = new File(destination);

			instream = new FileInputStream(in);
			outstream = new FileOutputStream(out);
			byte copyBuffer[] = new byte[READ_BUFFER_SIZE];
			while (instream.available() > 0) {
				int count = instream.read(copyBuffer);
				// count is how many bytes this read filled, so a short last chunk writes only its
				// valid bytes.
				outstream.write(copyBuffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			message_id = 4;
			message = e.getMessage();
		} catch (IOException e) {
			message_id = 5;
			message = e.getMessage();
		} finally {
			/* the first error sets the code, later ones only add to the message */
			if (instream != null)
				try {
					instream.close();
					instream = null;
				} catch (IOException e) {
					if (message_id == 0)
						message_id = 6;
					message = append(message,
							"INSTREAM_CLOSE_IOEXCEPTION" + e.getMessage());
				}

			if (outstream != null) {
				try {
					outstream.flush();
				} catch (IOException e) {
					if (message_id == 0)
						message_id = 7;
					message = append(message,
							"OUTSTREAM_FLUSH_EXCEPTION" + e.getMessage());
				}
				try {
					outstream.close();
					outstream = null;
				} catch (IOException e) {
					if (message_id == 0)
						message_id = 8;
					message = append(message,
							"OUTSTREAM_CLOSE_IOEXCEPTION" + e.getMessage());
				}
			}

			// Runs even after a clean copy: a 1000-byte source whose copy stopped at 512 bytes
			// sets code 9, unless an earlier step already set a code.
			if (out.length() != in.length()) {
				if (message_id == 0)
					message_id = 9;
				message = append(message, "COPY_SIZE_ERROR");
			}

			if (message_id != 0)
				throw new FileCopyException(message_id, message);
		}
	}

	/**
	 * Joins with one space, so the first append onto the empty message leaves a leading space.
	 */
	private static String append(String current, String next) {
		return current + " " + next;
	}

	public static int move(String source, String destination, boolean overwrite)
			throws FileNotFoundException, DestinationFileExistsException,
			FileDeleteException {

		source = DirectoryAccess.cleanPath(source);
		destination = DirectoryAccess.cleanPath(destination);

		File fs = new File(source);
		if (fs.exists() == false)
			throw new FileNotFoundException(source);
		File fd = new File(destination);
		if (fd.exists()) {
			if (overwrite) {
				if (remove(fd) != 0)
					throw new FileDeleteException(destination);
			} else
				throw new DestinationFileExistsException(destination);
		}

		// renameTo reports failure by returning false instead of throwing, which move maps to -1;
		// success gives 0.
		if (fs.renameTo(fd))
			return 0;

		return -1;
	}

	/**
	 * Tries delete up to 100 times and succeeds only when the file is also gone afterwards; it
	 * then returns 0, otherwise -100.
	 */
	public static int remove(File file) {
		int count = 0;
		for (count = 0; count < 100; count++)
			if (file.delete() && !file.exists())
				return 0;

		return count * -1;
	}

	/**
	 * A missing file is returned unchanged; otherwise any old .old sibling is deleted, the file is
	 * renamed onto it, and a fresh File for the original path is returned.
	 */
	public static File shiftCurrentFileToDotOld(File currentFile) {
		if (currentFile.exists() == false)
			return currentFile;
		String fprefix = currentFile.getAbsolutePath();
		File fs = new File(fprefix + ".old");
		fs.delete();
		currentFile.renameTo(fs);
		fs = null;
		currentFile = new File(fprefix);
		return currentFile;
	}

	public static StringBuffer loadFile(File currentFile, String encoding) {
		StringBuffer data = null;
		// An empty or absent file has length 0 and returns null without being opened.
		int fl = (int) currentFile.length();
		if (fl <= 0)
			return null;

		FileInputStream fsin = null;
		InputStreamReader in = null;
		char[] buff = new char[READ_BUFFER_SIZE];
		int curr = 0;
		try {
			/* read the whole file through a reader so the given encoding is applied */
			fsin = new FileInputStream(currentFile);
			in = new InputStreamReader(fsin, encoding);
			while (in.ready()) {
				curr = in.read(buff, 0, READ_BUFFER_SIZE);
				if (data == null)
					data = new StringBuffer(fl);
				if (curr > 0)
					data.append(buff, 0, curr);
			}
		} catch (FileNotFoundException fnf) {
			;
		} catch (IOException e) {
			;
		} finally {
			if (fsin != null)
				try {
					fsin.close();
				} catch (IOException e) {
					;
				}
		}
		// Read errors are swallowed, so the result is null if nothing was read, or the text
		// appended before the error.
		return data;
	}
}
