package com.huaweiji.healson.load;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huaweiji.healson.db.cache.UrlCacheServer;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步加载服务器数据, T 由匿名子类的泛型参数决定, 回调都在主线程
 */
public class Loader<T> {

	private static final String LOGIN_URL = "http://203.0.113.10:8090/cms-web/loginHousekeepingMobile";

	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	private static final Gson GSON = new Gson();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Type type;

	public Loader() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Loader(Context context) {
		this();
	}

	public void onSuccess(T bean) {
	}

	public void onSuccess(List<T> beans) {
	}

	public void onCacheSuccess(T bean) {
	}

	public void onCacheSuccess(List<T> beans) {
	}

	public void onError(String error) {
	}

	public void loadAssessByAsync(String url, Context context, LoadConfig config) {
		load(url, null, false, context, config);
	}

	public void loadAssessByPostAsync(String url, String params, Context context, LoadConfig config) {
		load(url, params, true, context, config);
	}

	private void load(final String url, final String params, final boolean post, Context context,
			final LoadConfig config) {
		final UrlCacheServer cacheServer = context == null ? null : UrlCacheServer.getInstance(context);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (cacheServer != null && config.isCache()) {
					String saved = cacheServer.query(url, params, config.getCacheTime());
					if (saved != null) {
						try {
							handler.post(parse(saved, true));
							if (config.isCacheResult()) {
								return;
							}
						} catch (LoadException e) {
						}
					}
				}
				try {
					String answer = request(url, params, post);
					if (config.isCheckLogin() && isUnlogin(answer)) {
						if (!reLogin()) {
							throw new LoadException("登录已失效，请重新登录");
						}
						answer = request(url, params, post);
					}
					Runnable callback = parse(answer, false);
					if (cacheServer != null && config.isSaveCache()) {
						cacheServer.save(url, params, answer);
					}
					handler.post(callback);
				} catch (IOException e) {
					postError("网络连接失败，请稍后重试");
				} catch (LoadException e) {
					postError(e.getMessage());
				}
			}
		});
	}

	private static String request(String url, String params, boolean post) throws IOException {
		return post ? HttpOperation.post(url, params) : HttpOperation.get(url);
	}

	private Runnable parse(String answer, final boolean fromCache) throws LoadException {
		JsonObject json;
		try {
			json = JsonParser.parseString(answer).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new LoadException("数据解析失败");
		}
		JsonElement success = json.get("success");
		if (success == null || !success.isJsonPrimitive() || !success.getAsBoolean()) {
			JsonElement msg = json.get("msg");
			String error = msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "";
			throw new LoadException(error.isEmpty() ? "请求失败" : error);
		}
		JsonElement results = json.get("results");
		try {
			if (results != null && results.isJsonArray()) {
				final List<T> beans = new ArrayList<T>();
				for (JsonElement item : results.getAsJsonArray()) {
					beans.add(GSON.<T>fromJson(item, type));
				}
				return new Runnable() {
					@Override
					public void run() {
						if (fromCache) {
							onCacheSuccess(beans);
						} else {
							onSuccess(beans);
						}
					}
				};
			}
			final T bean = GSON.fromJson(results != null && results.isJsonObject() ? results : json, type);
			return new Runnable() {
				@Override
				public void run() {
					if (fromCache) {
						onCacheSuccess(bean);
					} else {
						onSuccess(bean);
					}
				}
			};
		} catch (RuntimeException e) {
			throw new LoadException("数据解析失败");
		}
	}

	private void postError(final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onError(error);
			}
		});
	}

	/**
	 * 服务器是否回答未登录
	 */
	public static boolean isUnlogin(String answer) {
		try {
			JsonElement results = JsonParser.parseString(answer).getAsJsonObject().get("results");
			return results != null && results.isJsonPrimitive() && "unlogin".equals(results.getAsString());
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * 用 Constant 中的用户名和密码重新登录, 在后台线程调用
	 */
	public static boolean reLogin() {
		try {
			String answer = HttpOperation.post(LOGIN_URL,
					"username=" + Uri.encode(Constant.USERNAME) + "&password=" + Constant.PASSWORD);
			JsonElement success = JsonParser.parseString(answer).getAsJsonObject().get("success");
			return success != null && success.isJsonPrimitive() && success.getAsBoolean();
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	private static class LoadException extends Exception {
		LoadException(String message) {
			super(message);
		}
	}
}
