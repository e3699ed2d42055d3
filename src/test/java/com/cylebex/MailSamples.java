package com.cylebex;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/** Writes the mail messages the tests read: an eml (MIME) and an Outlook msg (MAPI compound file), each with one attachment. */
public final class MailSamples {

	public static final String ATTACHMENT_TEXT = "attached notes: budget 42\n";

	public static void writeEml(Path path) throws Exception {
		String eml = "From: Alice Sender <alice@example.org>\r\n"
				+ "To: Bob Receiver <bob@example.org>\r\n"
				+ "Subject: Quarterly report\r\n"
				+ "Date: Tue, 5 Mar 2019 10:15:00 +0000\r\n"
				+ "MIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"XX\"\r\n\r\n"
				+ "--XX\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
				+ "Hello Bob,\r\nthe report is attached.\r\n"
				+ "--XX\r\nContent-Type: text/plain; name=\"notes.txt\"\r\n"
				+ "Content-Disposition: attachment; filename=\"notes.txt\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ java.util.Base64.getMimeEncoder().encodeToString(ATTACHMENT_TEXT.getBytes(StandardCharsets.UTF_8)) + "\r\n"
				+ "--XX--\r\n";
		Files.write(path, eml.getBytes(StandardCharsets.US_ASCII));
	}

	public static void writeMsg(Path path) throws Exception {
		POIFSFileSystem fs = new POIFSFileSystem();
		DirectoryEntry root = fs.getRoot();
		// 32 byte header, then the fixed-size property: client submit time (PT_SYSTIME)
		ByteBuffer props = ByteBuffer.allocate(32 + 16).order(ByteOrder.LITTLE_ENDIAN);
		props.position(32);
		props.putShort((short)0x0040).putShort((short)0x0039).putInt(6);
		props.putLong((1551780900000L + 11644473600000L) * 10000L);
		root.createDocument("__properties_version1.0", new ByteArrayInputStream(props.array()));
		unicode(root, 0x0037, "Quarterly report");
		unicode(root, 0x0C1A, "Alice Sender");
		unicode(root, 0x5D01, "alice@example.org");
		unicode(root, 0x0E04, "Bob Receiver");
		unicode(root, 0x1000, "Hello Bob,\r\nthe report is attached.\r\n");

		DirectoryEntry attachment = root.createDirectory("__attach_version1.0_#00000000");
		attachment.createDocument("__properties_version1.0", new ByteArrayInputStream(new byte[8]));
		unicode(attachment, 0x3707, "notes.txt");
		attachment.createDocument("__substg1.0_37010102", new ByteArrayInputStream(ATTACHMENT_TEXT.getBytes(StandardCharsets.UTF_8)));
		try (OutputStream out = new FileOutputStream(path.toFile())) {
			fs.writeFilesystem(out);
		}
	}

	private static void unicode(DirectoryEntry dir, int id, String value) throws Exception {
		dir.createDocument(String.format("__substg1.0_%04X001F", id), new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_16LE)));
	}

	/**
	 * An eml whose only attachment is a winmail.dat (TNEF) holding one file: its short title is "PLAN.TXT", its
	 * MAPI properties (attAttachment) give the long name "project plan.txt".
	 */
	public static void writeTnefEml(Path path) throws Exception {
		ByteBuffer tnef = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
		tnef.putInt(0x223E9F78).putShort((short)1);
		attribute(tnef, 2, 0x00069002, new byte[14]); // attAttachRenddata
		attribute(tnef, 2, 0x00018010, "PLAN.TXT\0".getBytes(StandardCharsets.US_ASCII)); // attAttachTitle
		attribute(tnef, 2, 0x0006800F, ATTACHMENT_TEXT.getBytes(StandardCharsets.UTF_8)); // attAttachData
		byte[] name = "project plan.txt\0".getBytes(StandardCharsets.UTF_16LE);
		ByteBuffer props = ByteBuffer.allocate(16 + name.length + 4).order(ByteOrder.LITTLE_ENDIAN);
		props.putInt(1).putShort((short)0x001F).putShort((short)0x3707).putInt(1).putInt(name.length).put(name);
		attribute(tnef, 2, 0x00069005, java.util.Arrays.copyOf(props.array(), props.position() + (4 - props.position() % 4) % 4));
		String eml = "From: alice@example.org\r\nTo: bob@example.org\r\nSubject: Plan\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"XX\"\r\n\r\n"
				+ "--XX\r\nContent-Type: text/plain\r\n\r\nSee the plan.\r\n"
				+ "--XX\r\nContent-Type: application/ms-tnef; name=\"winmail.dat\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ java.util.Base64.getMimeEncoder().encodeToString(java.util.Arrays.copyOf(tnef.array(), tnef.position())) + "\r\n--XX--\r\n";
		Files.write(path, eml.getBytes(StandardCharsets.US_ASCII));
	}

	private static void attribute(ByteBuffer tnef, int level, int id, byte[] data) {
		int checksum = 0;
		for (byte b : data) {
			checksum += b & 0xFF;
		}
		tnef.put((byte)level).putInt(id).putInt(data.length).put(data).putShort((short)checksum);
	}

	/** Writes both samples into a directory: java com.cylebex.MailSamples DIR */
	public static void main(String[] args) throws Exception {
		writeEml(Path.of(args[0], "report.eml"));
		writeMsg(Path.of(args[0], "report.msg"));
	}
}
