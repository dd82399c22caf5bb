// Stand-in for the cms-web back end: the in-memory data of CmsWebServer, seeded from stubs/cms-web/seed.json.
// A seed string "now" or "now-<n>d" becomes that time ("yyyy-MM-dd HH:mm:ss") when the data is loaded.
package cms;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CmsData {

	public static class User {
		public int id;
		public String username;
		public String password;
		public String phone;
		public String smsCode;
	}

	public static class Staff {
		public Integer id, uid, spId, sex;
		public String headPhotoURL, seqNO, phoneNum, name, postType, birthday, telphone, height, weight,
				idCard, address, nation, literacy, maritalStatus;
	}

	public static class Code {
		public String title, codeNo, codeName;
	}

	public static class Order {
		public Integer id, uid, spId, pvsId, status, interviewLevel;
		public String orderNO, phoneNum, address, clientName, itemName, levelName, createUname, createDate,
				operateDate, submitTime, finishTime, serviceTimeStart, serviceTimeEnd, requirement, baseFee,
				additionalFee1, additionalFee2, amount, paymentAmount, spName, spPhoneNum, interview,
				interviewDate, rejectionreason, attachmentIds;
		public List<String> attachmentList;
	}

	public static class Comment {
		public String author, publishDate, comment;
		public int isAnonymous;
	}

	public static class Topic {
		public int id;
		public String title, publishDate, author, picUrl, content, summary, refUrl;
		public List<Comment> comments = new ArrayList<Comment>();
		public List<Integer> praise = new ArrayList<Integer>();
	}

	public static class Msg {
		public int id, toUID, status;
		public String title, content, sendDate;
	}

	public static class Attach {
		public int id;
		public String path, color;
		public transient byte[] bytes;
	}

	public static class Version {
		public String version, apkFile, verDesc;
		public transient byte[] apk;
	}

	public List<User> users = new ArrayList<User>();
	public List<Staff> staffs = new ArrayList<Staff>();
	public List<Code> codes = new ArrayList<Code>();
	public List<Order> orders = new ArrayList<Order>();
	public List<Topic> topics = new ArrayList<Topic>();
	public List<Msg> msgs = new ArrayList<Msg>();
	public List<Attach> attachments = new ArrayList<Attach>();
	public Version version;

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static CmsData load(String file) throws IOException {
		JsonElement tree = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		CmsData data = new Gson().fromJson(relative(tree, System.currentTimeMillis()), CmsData.class);
		for (Order o : data.orders) {
			Staff s = data.staff(o.pvsId);
			if (s != null) {
				o.spId = s.spId;
				o.spName = s.name;
				o.spPhoneNum = s.phoneNum;
			}
		}
		for (Attach a : data.attachments) {
			a.bytes = png(Integer.parseInt(a.color, 16));
		}
		data.version.apk = apk();
		return data;
	}

	private static JsonElement relative(JsonElement e, long now) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String key : new ArrayList<String>(o.keySet())) {
				o.add(key, relative(o.get(key), now));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, relative(a.get(i), now));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = Pattern.compile("now(?:-(\\d+)d)?").matcher(e.getAsString());
			if (m.matches()) {
				long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
				return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - days * 86400000L)));
			}
		}
		return e;
	}

	/** A 64x64 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		byte[] raw = new byte[64 * 193];
		for (int i = 0; i < raw.length; i++) {
			int x = i % 193;
			if (x > 0) raw[i] = (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(z);
		deflate.write(raw);
		deflate.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("classes.dex"));
		byte[] filler = new byte[8192];
		new Random(5).nextBytes(filler);
		zip.write(filler);
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	public User user(int id) {
		for (User u : users) {
			if (u.id == id) return u;
		}
		return null;
	}

	public Staff staff(Integer id) {
		for (Staff s : staffs) {
			if (s.id.equals(id)) return s;
		}
		return null;
	}

	public Staff staffOfUser(Integer uid) {
		for (Staff s : staffs) {
			if (s.uid.equals(uid)) return s;
		}
		return null;
	}

	public Order order(Integer id) {
		for (Order o : orders) {
			if (o.id.equals(id)) return o;
		}
		return null;
	}

	public Topic topic(int id) {
		for (Topic t : topics) {
			if (t.id == id) return t;
		}
		return null;
	}

	public Attach attach(int id) {
		for (Attach a : attachments) {
			if (a.id == id) return a;
		}
		return null;
	}
}
