/*
 * Runs Loader against the local test server. It checks which callback each request reaches, that
 * the callback runs on the main thread, and how the cache and login settings change that. Rec
 * records every callback, and get starts a request and pumps the main looper until the expected
 * number of callbacks has arrived. The exact list assertions that follow therefore also catch a
 * wrong or extra callback that came in time.
 */
package com.huaweiji.healson.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huaweiji.healson.db.cache.UrlCacheServer;
import com.huaweiji.healson.db.dict.Dictionary;
import com.hwdt.htoh.nurse.upload.AttachBean;
import com.hwdt.htoh.nurse.upload.UploadSingle;
import com.obrevan.housekeeping.CmsTestBase;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.login.bean.LoginDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoaderTest extends CmsTestBase {
	/**
	 * Requests are written against this base, like the app's own URLs; HttpOperation.resolve sends
	 * them to the test server, as the first test checks.
	 */
	static final String BASE = "http://203.0.113.10:8090/cms-web";
	static final String SMS = "/getSMSCode?phonenum=";
	/**
	 * Password value sent with the login form; the test server accepts it for staff01.
	 */
	static final String PWD = "7a6eb05972b94970d0e7d1346d82b83b";

	/** Records each callback, marked when it did not run on the main thread. */
	class Rec<T> extends Loader<T> {
		final List<String> calls = new ArrayList<String>();
		Object value;

		void got(String call, Object v) {
			// A callback run off the main looper is recorded with a suffix, so equality checks
			// against the plain names fail.
			calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off main");
			value = v;
		}

		public void onSuccess(T bean) { got("onSuccess", bean); }
		public void onSuccess(List<T> beans) { got("onSuccessList", beans); }
		public void onCacheSuccess(T bean) { got("onCacheSuccess", bean); }
		public void onCacheSuccess(List<T> beans) { got("onCacheSuccessList", beans); }
		public void onError(String error) { got("onError", error); }
	}

	<R extends Rec<?>> R get(final R rec, String path, LoadConfig config, final int calls) throws Exception {
		rec.loadAssessByAsync(BASE + path, RuntimeEnvironment.getApplication(), config);
		waitFor(path, new Callable<Boolean>() {
			public Boolean call() {
				return rec.calls.size() >= calls;
			}
		});
		return rec;
	}

	LoginDto login() throws Exception {
		final Rec<LoginDto> rec = new Rec<LoginDto>() {};
		// With the login check off, a refused request ends in onError instead of a new login, as
		// the last test shows.
		rec.loadAssessByPostAsync(BASE + "/loginHousekeepingMobile", "username=staff01&password=" + PWD, null,
				LoadConfig.getInstance().setCheckLogin(false));
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return !rec.calls.isEmpty();
			}
		});
		assertEquals(Arrays.asList("onSuccess"), rec.calls);
		return (LoginDto) rec.value;
	}

	String firstCodeName(Rec<Dictionary> rec) {
		return ((Dictionary) ((List<?>) rec.value).get(0)).getCodeName();
	}

	@Test
	public void answersReachTheRightCallbackOnTheMainThread() throws Exception {
		// Only the leading host and port are rewritten to the cms.server value; the same address
		// inside the query string is left unchanged.
		assertEquals("http://127.0.0.1:" + server.port() + "/cms-web/x?u=http://203.0.113.10:8090",
				HttpOperation.resolve(BASE + "/x?u=http://203.0.113.10:8090"));
		LoginDto dto = login();
		assertEquals(1, dto.getUser().getId());
		assertEquals("李秀兰", dto.getProviderstaff().getName());

		Rec<Dictionary> list = get(new Rec<Dictionary>() {}, "/admin/code/listAll", LoadConfig.getInstance(), 1);
		assertEquals(Arrays.asList("onSuccessList"), list.calls);
		assertEquals(server.data.codes.size(), ((List<?>) list.value).size());
		assertEquals(server.data.codes.get(0).codeName, firstCodeName(list));

		// The code the server stored for this number comes back as the results string, six digits
		// long.
		Rec<StringRequest> sms = get(new Rec<StringRequest>() {}, SMS + "13800138001", LoadConfig.getInstance(), 1);
		assertEquals(Arrays.asList("onSuccess"), sms.calls);
		assertEquals(server.data.users.get(0).smsCode, ((StringRequest) sms.value).getResults());
		assertTrue(((StringRequest) sms.value).getResults().matches("\\d{6}"));

		// An unregistered number reaches onError carrying the server's message.
		Rec<StringRequest> fail = get(new Rec<StringRequest>() {}, SMS + "13900000000", LoadConfig.getInstance(), 1);
		assertEquals(Arrays.asList("onError"), fail.calls);
		assertEquals("该手机号未注册", fail.value);

		// With the server stopped, the request still has to end in onError with some message.
		server.stop();
		Rec<StringRequest> down = get(new Rec<StringRequest>() {}, SMS + "13800138001", LoadConfig.getInstance(), 1);
		assertEquals(Arrays.asList("onError"), down.calls);
		assertTrue(((String) down.value).length() > 0);
	}

	@Test
	public void cacheFreshOverdueAndCacheResult() throws Exception {
		login();
		String path = "/admin/code/listAll";
		// One hour of cache time with cacheResult set; in the steps below, this pair answers from
		// a fresh cache alone.
		LoadConfig hour = LoadConfig.getInstance().setCacheTime(3600).setCacheResult(true);
		Rec<Dictionary> first = get(new Rec<Dictionary>() {}, path, hour, 1);
		assertEquals(Arrays.asList("onSuccessList"), first.calls);
		String old = firstCodeName(first);

		server.data.codes.get(0).codeName = "新名称";
		Rec<Dictionary> cached = get(new Rec<Dictionary>() {}, path, hour, 1);
		// Waits and drains the looper again, so a network answer arriving after the cached one
		// would show up as a second call.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onCacheSuccessList"), cached.calls);
		assertEquals(old, firstCodeName(cached));

		// Cache time without cacheResult gives the cached list first and then the network one,
		// which carries the changed name.
		Rec<Dictionary> both = get(new Rec<Dictionary>() {}, path, LoadConfig.getInstance().setCacheTime(3600), 2);
		assertEquals(Arrays.asList("onCacheSuccessList", "onSuccessList"), both.calls);
		assertEquals("新名称", firstCodeName(both));

		server.data.codes.get(0).codeName = "第三个";
		// cacheResult without a cache time goes to the network only and sees the newest name.
		Rec<Dictionary> zero = get(new Rec<Dictionary>() {}, path, LoadConfig.getInstance().setCacheResult(true), 1);
		assertEquals(Arrays.asList("onSuccessList"), zero.calls);
		assertEquals("第三个", firstCodeName(zero));

		server.data.codes.get(0).codeName = "第四个";
		// Once the entry is marked with ovdue, even the one-hour config skips the cache and
		// returns fresh data.
		UrlCacheServer.getInstance(RuntimeEnvironment.getApplication()).ovdue(BASE + path, "");
		Rec<Dictionary> overdue = get(new Rec<Dictionary>() {}, path, hour, 1);
		assertEquals(Arrays.asList("onSuccessList"), overdue.calls);
		assertEquals("第四个", firstCodeName(overdue));
	}

	@Test
	public void forgottenSessionLogsInAgainOnlyWithCheckLogin() throws Exception {
		login();
		// With its sessions dropped, the server treats the client as logged out; Constant holds
		// the name and password the loader uses to log in again.
		server.sessions.clear();
		Constant.USERNAME = "staff01";
		Constant.PASSWORD = PWD;
		String path = "/admin/housekeeping/staff/detail?uid=1";
		Rec<JzProviderStaffDto> again = get(new Rec<JzProviderStaffDto>() {}, path, LoadConfig.getInstance(), 1);
		assertEquals(Arrays.asList("onSuccess"), again.calls);
		assertEquals(Integer.valueOf(7), ((JzProviderStaffDto) again.value).getId());
		assertEquals("李秀兰", ((JzProviderStaffDto) again.value).getName());

		server.sessions.clear();
		// With a wrong stored password the new login fails, and the request ends in onError.
		Constant.PASSWORD = "wrong";
		Rec<JzProviderStaffDto> wrong = get(new Rec<JzProviderStaffDto>() {}, path, LoadConfig.getInstance(), 1);
		assertEquals(Arrays.asList("onError"), wrong.calls);
		assertTrue(((String) wrong.value).length() > 0);

		Constant.PASSWORD = PWD;
		Rec<JzProviderStaffDto> off = get(new Rec<JzProviderStaffDto>() {}, path,
				LoadConfig.getInstance().setCheckLogin(false), 1);
		assertEquals(Arrays.asList("onError"), off.calls);
		assertEquals("用户未登录", off.value);
	}

	@Test
	public void uploadOfMissingFileEndsInOnError() throws Exception {
		login();
		final List<String> got = new ArrayList<String>();
		new UploadSingle(new UploadSingle.UploadListener() {
			public void onSucess(AttachBean bean) { got.add("onSucess"); }
			// An empty error text is recorded as "empty", so the assertion fails on it too.
			public void onError(String error) { got.add(error.isEmpty() ? "empty" : "onError"); }
		}, RuntimeEnvironment.getApplication()).begin("/nonexistent/photo.jpg");
		waitFor("upload", new Callable<Boolean>() {
			public Boolean call() {
				return !got.isEmpty();
			}
		});
		assertEquals(Arrays.asList("onError"), got);
	}
}
