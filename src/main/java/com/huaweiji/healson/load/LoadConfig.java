package com.huaweiji.healson.load;

/**
 * 一次加载的设置
 */
public class LoadConfig {

	private boolean cache = true;
	private boolean saveCache = true;
	private boolean cacheResult = false;
	private long cacheTime = 0;
	private boolean checkLogin = true;

	public static LoadConfig getInstance() {
		return new LoadConfig();
	}

	public boolean isCache() {
		return cache;
	}

	public LoadConfig setCache(boolean cache) {
		this.cache = cache;
		return this;
	}

	public boolean isSaveCache() {
		return saveCache;
	}

	public LoadConfig setSaveCache(boolean saveCache) {
		this.saveCache = saveCache;
		return this;
	}

	public boolean isCacheResult() {
		return cacheResult;
	}

	public LoadConfig setCacheResult(boolean cacheResult) {
		this.cacheResult = cacheResult;
		return this;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	/**
	 * @param cacheTime
	 *            缓存有效时间(秒)
	 */
	public LoadConfig setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		return this;
	}

	public boolean isCheckLogin() {
		return checkLogin;
	}

	public LoadConfig setCheckLogin(boolean checkLogin) {
		this.checkLogin = checkLogin;
		return this;
	}
}
