/*
 * Posts a comment on a topic as form fields and reports the outcome through SubmitCommentListener.
 * Each call builds a fresh Loader whose success and error callbacks map onto the listener's two
 * methods.
 */
package com.huaweiji.healson.load;

import android.content.Context;
import android.net.Uri;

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
		// Free-text fields pass through Uri.encode so characters like & or = cannot split the form
		// body; the two int fields need no escaping.
		String params = "topicid=" + topicid + "&comment=" + Uri.encode(comment) + "&author=" + Uri.encode(author)
				+ "&publishDate=" + Uri.encode(publishDate) + "&isAnonymous=" + isAnonymous;
		// Caching is off in both directions, so every submission goes to the server and its reply
		// is not stored.
		LoadConfig config = LoadConfig.getInstance().setCache(false).setSaveCache(false).setCheckLogin(true);
		loader.loadAssessByPostAsync(URL, params, context, config);
	}

	public interface SubmitCommentListener {
		void SubmitCommentSuccess();

		void SubmitCommentFailed();
	}
}
