package com.huaweiji.healson.load;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 提交评论
 */
public class SubmitCommentLoader {

	private static final String URL = "http://203.0.113.10:8090/cms-web/admin/topic/comment";

	private Context context;

	private SubmitCommentListener listener;

	public SubmitCommentLoader(Context context, SubmitCommentListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void loadSubmitCommentByAsync(int topicid, String comment, String author, String publishDate,
			int isAnonymous) {
		Loader<EmptyRequest> loader = new Loader<EmptyRequest>(context) {
			@Override
			public void onSuccess(EmptyRequest bean) {
				listener.SubmitCommentSuccess();
			}

			@Override
			public void onError(String error) {
				listener.SubmitCommentFailed();
			}
		};
		String params = "topicid=" + topicid + "&comment=" + encode(comment) + "&author=" + encode(author)
				+ "&publishDate=" + encode(publishDate) + "&isAnonymous=" + isAnonymous;
		LoadConfig config = LoadConfig.getInstance().setCache(false).setSaveCache(false).setCheckLogin(true);
		loader.loadAssessByPostAsync(URL, params, context, config);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public interface SubmitCommentListener {
		void SubmitCommentSuccess();

		void SubmitCommentFailed();
	}
}
