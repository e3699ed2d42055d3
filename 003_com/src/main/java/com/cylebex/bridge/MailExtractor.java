package com.cylebex.bridge;

import com.cylebex.mapi.MapiProperty;
import com.cylebex.mapi.MapiPropertySet;
import com.cylebex.mapi.MapiValue;
import com.cylebex.mapi.PropertyReader;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.NPOIFSFileSystem;

/**
 * Reads a mail message, Outlook msg (MAPI properties in a compound file) or eml (MIME), and
 * writes its parts: the plain body, the attachments, or an html page of the message for the
 * office suite. A winmail.dat (TNEF) part is opened and its files taken as the attachments.
 */
public final class MailExtractor
{
	/** extract mode bit: write the message as an html page. */
	public static final int HTML = 1;
	/** extract mode bit: keep the header out of the html page (getHeaderText) and save the attachments beside it. */
	public static final int SEPARATE_HEADER = 8;

	private ConfigHolder context;
	private String error = "";
	private String htmlPath = "";
	private String headerText = "";
	private String bodyPath = "";
	private StringBuffer attachmentLog = new StringBuffer();

	// the message read
	private String from = "";
	private String to = "";
	private String cc = "";
	private String date = "";
	private String subject = "";
	private String textBody = null;
	private String htmlBody = null;
	private ArrayList attachments = new ArrayList();
	private HashMap contentIds = new HashMap();

	private MailExtractor(ConfigHolder context)
	{
		this.context = context;
	}

	public static MailExtractor create(ConfigHolder context)
	{
		return new MailExtractor(context);
	}

	public String getError()
	{
		return error;
	}

	public String getHtmlPath()
	{
		return htmlPath;
	}

	public String getHeaderText()
	{
		return headerText;
	}

	public String getBodyPath()
	{
		return bodyPath;
	}

	public String getAttachmentLog()
	{
		return attachmentLog.toString();
	}

	/**
	 * Reads the message at inputPath. mode 0: the plain body goes to a text file (getBodyPath) when
	 * no directory is given, the attachments go to outputDirectory when one is. HTML: the message
	 * as an html page in outputDirectory (getHtmlPath), its header on top or, with
	 * SEPARATE_HEADER, in getHeaderText and its attachments in the folder &lt;name&gt;.att beside it.
	 */
	public void extract(String inputPath, String outputDirectory, int mode)
	{
		try
		{
			String ext = FileUtils.getExtension(inputPath);
			if (!FileUtils.fileExists(inputPath))
			{
				throw new Exception("source file not found: " + inputPath);
			}
			if ("msg".equals(ext))
			{
				readMsg(inputPath);
			}
			else if ("eml".equals(ext))
			{
				readEml(inputPath);
			}
			else
			{
				throw new Exception("not a mail message (msg or eml): " + inputPath);
			}
			headerText = buildHeader();

			String name = FileUtils.getFileName(inputPath);
			if ((mode & HTML) != 0)
			{
				String directory = outputDirectory == null ? FileUtils.createTempPath("mail", "") : outputDirectory;
				FileUtils.createDirectories(directory);
				String attachmentDir = "";
				if ((mode & SEPARATE_HEADER) != 0)
				{
					attachmentDir = FileUtils.combinePath(directory, name + ".att");
					saveAttachments(attachmentDir);
				}
				htmlPath = FileUtils.combinePath(directory, name + ".html");
				if (!FileUtils.writeFile(htmlPath, buildHtml((mode & SEPARATE_HEADER) == 0, name + ".att/").getBytes("UTF-8")))
				{
					throw new Exception("unable to write: " + htmlPath);
				}
			}
			else if (outputDirectory == null)
			{
				bodyPath = FileUtils.createTempPath(FileUtils.getBaseName(inputPath), ".txt");
				if (!FileUtils.writeFile(bodyPath, getPlainBody().getBytes(encoding())))
				{
					throw new Exception("unable to write: " + bodyPath);
				}
			}
			else
			{
				saveAttachments(outputDirectory);
			}
		}
		catch (Throwable e)
		{
			error = "ERROR: unable to extract mail message: " + inputPath + ", cause: " + e.toString() + "\n";
		}
	}

	private String encoding()
	{
		String encoding = context == null ? "" : context.settings.encoding;
		return encoding == null || encoding.length() == 0 || !Charset.isSupported(encoding) ? "UTF-8" : encoding;
	}

	// ======================== eml =============================

	private void readEml(String path) throws Exception
	{
		InputStream in = new FileInputStream(path);
		try
		{
			MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), in);
			from = addresses(message.getFrom());
			to = addresses(message.getRecipients(Message.RecipientType.TO));
			cc = addresses(message.getRecipients(Message.RecipientType.CC));
			Date sent = message.getSentDate();
			date = sent != null ? formatDate(sent) : FileUtils.nullToEmpty(message.getHeader("Date", null));
			subject = FileUtils.nullToEmpty(message.getSubject());
			readPart(message);
		}
		finally
		{
			FileUtils.closeQuietly(in);
		}
	}

	private static String addresses(Address[] list)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; list != null && i < list.length; i++)
		{
			if (i > 0) text.append("; ");
			text.append(list[i] instanceof InternetAddress ? ((InternetAddress)list[i]).toUnicodeString() : list[i].toString());
		}
		return text.toString();
	}

	private void readPart(Part part) throws Exception
	{
		if (part.isMimeType("multipart/*"))
		{
			Multipart multipart = (Multipart)part.getContent();
			for (int i = 0; i < multipart.getCount(); i++)
			{
				readPart(multipart.getBodyPart(i));
			}
			return;
		}
		String fileName = part.getFileName();
		if (fileName != null)
		{
			fileName = MimeUtility.decodeText(fileName);
		}
		boolean attached = Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || fileName != null;
		if (!attached && part.isMimeType("text/plain") && textBody == null)
		{
			textBody = String.valueOf(part.getContent());
		}
		else if (!attached && part.isMimeType("text/html") && htmlBody == null)
		{
			htmlBody = String.valueOf(part.getContent());
		}
		else
		{
			byte[] content = readAll(part.getInputStream());
			if (part.isMimeType("application/ms-tnef") && readTnef(content))
			{
				return;
			}
			if (fileName == null)
			{
				fileName = part.isMimeType("message/rfc822") ? "message.eml" : "attachment";
			}
			String[] ids = part instanceof javax.mail.internet.MimePart ? ((javax.mail.internet.MimePart)part).getHeader("Content-ID") : null;
			addAttachment(fileName, baseType(part.getContentType()), content, ids == null ? null : ids[0]);
		}
	}

	private static String baseType(String contentType)
	{
		String type = FileUtils.nullToEmpty(contentType);
		int pos = type.indexOf(';');
		return (pos >= 0 ? type.substring(0, pos) : type).trim().toLowerCase();
	}

	private void addAttachment(String fileName, String contentType, byte[] content, String contentId)
	{
		Attachment attachment = new Attachment();
		attachment.fileName = fileName;
		attachment.contentType = contentType;
		attachment.content = content;
		attachment.length = content == null ? 0 : content.length;
		attachments.add(attachment);
		if (contentId != null)
		{
			String id = contentId.trim();
			if (id.startsWith("<") && id.endsWith(">")) id = id.substring(1, id.length() - 1);
			contentIds.put(id, attachment);
		}
	}

	// ======================== msg =============================

	private static final int PR_SUBJECT = 0x0037;
	private static final int PR_CLIENT_SUBMIT_TIME = 0x0039;
	private static final int PR_SENT_REPRESENTING_NAME = 0x0042;
	private static final int PR_SENDER_NAME = 0x0C1A;
	private static final int PR_SENDER_EMAIL_ADDRESS = 0x0C1F;
	private static final int PR_DISPLAY_CC = 0x0E03;
	private static final int PR_DISPLAY_TO = 0x0E04;
	private static final int PR_MESSAGE_DELIVERY_TIME = 0x0E06;
	private static final int PR_BODY = 0x1000;
	private static final int PR_HTML = 0x1013;
	private static final int PR_DISPLAY_NAME = 0x3001;
	private static final int PR_ATTACH_DATA = 0x3701;
	private static final int PR_ATTACH_FILENAME = 0x3704;
	private static final int PR_ATTACH_LONG_FILENAME = 0x3707;
	private static final int PR_ATTACH_MIME_TAG = 0x370E;
	private static final int PR_ATTACH_CONTENT_ID = 0x3712;
	private static final int PR_INTERNET_CPID = 0x3FDE;
	private static final int PR_SENDER_SMTP_ADDRESS = 0x5D01;

	private void readMsg(String path) throws Exception
	{
		NPOIFSFileSystem fs = new NPOIFSFileSystem(new File(path), true);
		try
		{
			DirectoryNode root = fs.getRoot();
			// the message's own property stream has a 32 byte header, those of attachments 8
			MapiPropertySet message = readProperties(root, 32);
			subject = text(message, PR_SUBJECT);
			String senderName = text(message, PR_SENDER_NAME);
			if (senderName.length() == 0) senderName = text(message, PR_SENT_REPRESENTING_NAME);
			String senderAddress = text(message, PR_SENDER_SMTP_ADDRESS);
			if (senderAddress.length() == 0) senderAddress = text(message, PR_SENDER_EMAIL_ADDRESS);
			from = senderAddress.length() == 0 || senderAddress.equals(senderName) ? senderName
					: senderName.length() == 0 ? senderAddress : senderName + " <" + senderAddress + ">";
			to = text(message, PR_DISPLAY_TO);
			cc = text(message, PR_DISPLAY_CC);
			Object sent = message.getValue(PR_CLIENT_SUBMIT_TIME);
			if (!(sent instanceof Date)) sent = message.getValue(PR_MESSAGE_DELIVERY_TIME);
			date = sent instanceof Date ? formatDate((Date)sent) : "";
			Object body = message.getValue(PR_BODY);
			if (body instanceof String) textBody = (String)body;
			Object html = message.getValue(PR_HTML);
			if (html instanceof byte[]) htmlBody = new String((byte[])html, codePage(message.getValue(PR_INTERNET_CPID)));
			else if (html instanceof String) htmlBody = (String)html;
			message.release();

			for (Iterator it = root.getEntries(); it.hasNext();)
			{
				Entry entry = (Entry)it.next();
				if (!(entry instanceof DirectoryNode) || !entry.getName().startsWith("__attach_version1.0_")) continue;
				MapiPropertySet props = readProperties((DirectoryNode)entry, 8);
				String name = text(props, PR_ATTACH_LONG_FILENAME);
				if (name.length() == 0) name = text(props, PR_ATTACH_FILENAME);
				if (name.length() == 0) name = text(props, PR_DISPLAY_NAME);
				Object data = props.getValue(PR_ATTACH_DATA);
				if (data instanceof byte[])
				{
					String contentId = text(props, PR_ATTACH_CONTENT_ID);
					if ("winmail.dat".equalsIgnoreCase(name) && readTnef((byte[])data)) continue;
					addAttachment(name.length() == 0 ? "attachment" : name, text(props, PR_ATTACH_MIME_TAG), (byte[])data,
							contentId.length() == 0 ? null : contentId);
				}
				props.release();
			}
		}
		finally
		{
			fs.close();
		}
	}

	/**
	 * The properties of one msg object: variable-size values stand in their own streams
	 * (__substg1.0_IIIITTTT), fixed-size ones in 16 byte records of __properties_version1.0.
	 */
	private static MapiPropertySet readProperties(DirectoryNode directory, int headerSize) throws Exception
	{
		ArrayList list = new ArrayList();
		for (Iterator it = directory.getEntries(); it.hasNext();)
		{
			Entry entry = (Entry)it.next();
			String name = entry.getName();
			if (!(entry instanceof DocumentEntry) || !name.startsWith("__substg1.0_") || name.length() < 20) continue;
			int tag = (int)Long.parseLong(name.substring(12, 20), 16);
			MapiProperty property = new MapiProperty();
			property.id = tag >>> 16;
			property.type = tag & 0xFFFF;
			// multi-valued properties (0x1000) are not read
			if ((property.type & 0x1000) != 0) continue;
			byte[] bytes = readAll(new DocumentInputStream((DocumentEntry)entry));
			property.values = new MapiValue[] { new MapiValue(property.type, new PropertyReader(bytes), bytes.length) };
			list.add(property);
		}
		if (directory.hasEntry("__properties_version1.0"))
		{
			byte[] bytes = readAll(new DocumentInputStream((DocumentEntry)directory.getEntry("__properties_version1.0")));
			PropertyReader reader = new PropertyReader(bytes);
			reader.skip(Math.min(headerSize, bytes.length));
			while (reader.available() >= 16)
			{
				MapiProperty property = new MapiProperty();
				property.type = reader.readWord();
				property.id = reader.readWord();
				reader.skip(4); // flags
				switch (property.type)
				{
					case 2: case 3: case 4: case 5: case 6: case 7: case 10: case 11: case 20: case 64:
						property.values = new MapiValue[] { new MapiValue(property.type, reader, 8) };
						list.add(property);
						break;
					default: // the value stands in its own stream
						reader.skip(8);
				}
			}
		}
		return new MapiPropertySet((MapiProperty[])list.toArray(new MapiProperty[list.size()]));
	}

	private static String text(MapiPropertySet properties, int id)
	{
		Object value = properties.getValue(id);
		return value instanceof String ? ((String)value).trim() : "";
	}

	private static Charset codePage(Object cpid)
	{
		if (cpid instanceof Integer)
		{
			int cp = ((Integer)cpid).intValue();
			String name = cp == 65001 ? "UTF-8" : cp == 28591 ? "ISO-8859-1" : cp == 20127 ? "US-ASCII" : "windows-" + cp;
			if (Charset.isSupported(name)) return Charset.forName(name);
		}
		return MapiValue.defaultCharset;
	}

	// ======================== TNEF (winmail.dat) =============================

	/**
	 * Takes the files out of a TNEF stream as attachments, and the body where the message has none
	 * of its own. False when the data is not TNEF.
	 */
	private boolean readTnef(byte[] data) throws Exception
	{
		PropertyReader reader = new PropertyReader(data);
		if (data.length < 6 || reader.readDword() != 0x223E9F78L) return false;
		reader.readWord(); // key
		Attachment current = null;
		while (reader.available() >= 11)
		{
			int level = reader.readBytes(1)[0];
			int id = (int)(reader.readDword() & 0xFFFF);
			int length = (int)reader.readDword();
			byte[] value = reader.readBytes(length);
			reader.readWord(); // checksum
			if (level == 1 && id == 0x9003) // attMsgProps
			{
				MapiPropertySet props = new MapiPropertySet(new PropertyReader(value));
				if (textBody == null && props.getValue(PR_BODY) instanceof String) textBody = (String)props.getValue(PR_BODY);
				Object html = props.getValue(PR_HTML);
				if (htmlBody == null && html instanceof byte[]) htmlBody = new String((byte[])html, codePage(props.getValue(PR_INTERNET_CPID)));
				props.release();
			}
			else if (level == 2 && id == 0x9002) // attAttachRenddata opens an attachment
			{
				addAttachment("attachment", "application/octet-stream", new byte[0], null);
				current = (Attachment)attachments.get(attachments.size() - 1);
			}
			else if (level == 2 && current != null && id == 0x8010) // attAttachTitle
			{
				current.fileName = new String(value, MapiValue.defaultCharset).replace("\0", "").trim();
			}
			else if (level == 2 && current != null && id == 0x800F) // attAttachData
			{
				current.content = value;
				current.length = value.length;
			}
			else if (level == 2 && current != null && id == 0x9005) // attAttachment: its MAPI properties
			{
				MapiPropertySet props = new MapiPropertySet(new PropertyReader(value));
				String name = text(props, PR_ATTACH_LONG_FILENAME);
				if (name.length() > 0) current.fileName = name;
				String type = text(props, PR_ATTACH_MIME_TAG);
				if (type.length() > 0) current.contentType = type;
				props.release();
			}
		}
		return true;
	}

	// ======================== output =============================

	private static String formatDate(Date date)
	{
		return new SimpleDateFormat("EEEE, MMMM d, yyyy h:mm a", Locale.US).format(date);
	}

	private String buildHeader()
	{
		StringBuffer header = new StringBuffer();
		header.append("From: ").append(from).append("\n");
		header.append("Sent: ").append(date).append("\n");
		header.append("To: ").append(to).append("\n");
		if (cc.length() > 0) header.append("Cc: ").append(cc).append("\n");
		header.append("Subject: ").append(subject).append("\n");
		if (attachments.size() > 0)
		{
			header.append("Attachments: ");
			for (int i = 0; i < attachments.size(); i++)
			{
				header.append(i > 0 ? "; " : "").append(((Attachment)attachments.get(i)).fileName);
			}
			header.append("\n");
		}
		return header.toString();
	}

	private String getPlainBody()
	{
		if (textBody != null) return textBody;
		if (htmlBody == null) return "";
		String text = htmlBody.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", "");
		text = text.replaceAll("(?i)<br[^>]*>|</p>|</div>|</tr>|</h[1-6]>", "\n").replaceAll("<[^>]*>", "");
		return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
	}

	private static String escape(String text)
	{
		return FileUtils.nullToEmpty(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String buildHtml(boolean withHeader, String attachmentUrl) throws UnsupportedEncodingException
	{
		StringBuffer html = new StringBuffer();
		html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>");
		html.append(escape(subject)).append("</title></head><body>\n");
		if (withHeader)
		{
			html.append("<p>").append(escape(headerText).replace("\n", "<br>\n")).append("</p><hr>\n");
		}
		if (htmlBody != null)
		{
			String body = htmlBody;
			int start = body.toLowerCase().indexOf("<body");
			if (start >= 0)
			{
				start = body.indexOf('>', start) + 1;
				int end = body.toLowerCase().lastIndexOf("</body");
				body = body.substring(start, end > start ? end : body.length());
			}
			// inline pictures point to the saved attachments
			for (Iterator it = contentIds.keySet().iterator(); it.hasNext();)
			{
				String id = (String)it.next();
				Attachment attachment = (Attachment)contentIds.get(id);
				body = body.replace("cid:" + id, attachmentUrl + java.net.URLEncoder.encode(attachment.fileName, "UTF-8").replace("+", "%20"));
			}
			html.append(body);
		}
		else
		{
			html.append("<p>").append(escape(FileUtils.nullToEmpty(textBody)).replace("\r\n", "\n").replace("\n", "<br>\n")).append("</p>");
		}
		html.append("\n</body></html>\n");
		return html.toString();
	}

	/** Writes each attachment into the directory, under a name not yet taken there. */
	private void saveAttachments(String directory) throws Exception
	{
		if (attachments.size() > 0 && !FileUtils.createDirectories(directory) && !FileUtils.directoryExists(directory))
		{
			throw new Exception("unable to create directory: " + directory);
		}
		for (int i = 0; i < attachments.size(); i++)
		{
			Attachment attachment = (Attachment)attachments.get(i);
			String name = FileUtils.getFileName(FileUtils.normalizeSeparators(attachment.fileName)).replaceAll("[:*?\"<>|]", "_");
			if (name.length() == 0) name = "attachment";
			attachment.fileName = name;
			String path = FileUtils.combinePath(directory, name);
			for (int n = 1; new File(path).exists(); n++)
			{
				path = FileUtils.combinePath(directory, FileUtils.getBaseName(name) + "_" + n
						+ (FileUtils.getExtension(name).length() > 0 ? "." + FileUtils.getExtension(name) : ""));
			}
			attachment.fileName = FileUtils.getFileName(path);
			byte[] content = attachment.content == null ? new byte[0] : attachment.content;
			if (!FileUtils.writeFile(path, content))
			{
				throw new Exception("unable to write: " + path);
			}
			attachmentLog.append("attachment: ").append(path).append(", ").append(attachment.length).append(" bytes")
					.append(attachment.contentType == null || attachment.contentType.length() == 0 ? "" : ", " + attachment.contentType).append("\n");
		}
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
			return out.toByteArray();
		}
		finally
		{
			FileUtils.closeQuietly(in);
		}
	}
}
