package com.huaweiji.healson.load;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片从 HttpOperation.resolve 之后的地址下载
 */
public class CmsImageDownloader extends BaseImageDownloader {

	public CmsImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(HttpOperation.resolve(imageUri), extra);
	}
}
