/*
 * Declares only the result callbacks for a praise submission, each given a message.
 */
package com.huaweiji.healson.load;

/**
 * 点赞
 */
public class SubmitPraiseLoader {

	public interface SubmitPraiseListener {
		void SubmitPraiseSuccess(String msg);

		void SubmitPraiseFailed(String msg);
	}
}
