package com.obnerel.www.util;

import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.Tasks;
import com.obnerel.www.AppContext;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.Messages;
import com.obnerel.www.module.MessageModule;

import java.util.List;

final class MessageUtil$1 implements Runnable {
	@Override
	public void run() {
		// Fetches the current user's message list; callback must be set before run() is called.
		ServiceGenerator.createService(MessageModule.class).getCommentList("", AppContext.getAppContext().getLoginUser().getUserId()).enqueue(new CallbackHandler<Messages>() {
			@Override
			public void onSuccess(Messages messages) {
				if (CollectionUtils.isNotEmpty(messages.getList())) {
					MessageUtil.applyAdminInfo(messages.getList());
					MessageUtil.cacheMessages(messages.getList());
				} else {
					// No new message: every cached one counts as read. A user with nothing cached yet
					// has no list to mark.
					List<MessageData> cache = MessageUtil.getCachedMessages();
					if (cache != null) {
						for (MessageData m : cache) {
							m.setStatus("1");
						}
						MessageUtil.cacheMessages(cache);
					}
				}
			}

			@Override
			public void onError(String errorMessage) {
			}

			@Override
			public void onComplete() {
				// The callback runs on the UI thread; a null callback throws there.
				Tasks.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onComplete();
					}
				});
			}
		});
	}

	MessageUtil.CallBackGetMsg callback;
}
