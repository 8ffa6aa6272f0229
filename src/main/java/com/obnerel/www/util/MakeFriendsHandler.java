/*
 * Handles the response to a make-friends request. It marks the target user as a friend in the
 * cached list, then refetches the whole friend list. Only a successful refetch passes the original
 * response to the caller's callback.
 */
package com.obnerel.www.util;

import com.obnerel.www.entity.FriendsData;
import com.obnerel.www.entity.FriendsParam;
import com.obnerel.www.entity.RawData;

import java.util.List;

final class MakeFriendsHandler extends CallbackHandler<RawData>{
        /**
         * callback and param are assigned by whoever creates the handler and must be non-null
         * before any callback method runs.
         */
        FriendsUtil.CallBackMakeFriends callback;
        FriendsParam param;

        @Override
        public void onFinish() {
            callback.onComplete();
        }

        @Override
        public void onSuccess(final RawData data) {
            logger.d("param: " + param.getTo());
            // The cached entry is updated only if the friend is cached, since findFriend otherwise returns null.
            FriendsData cachedFriend = FriendsUtil.findFriend(FriendsUtil.getCachedFriends(), String.valueOf(param.getTo()));
            if (cachedFriend != null) {
                cachedFriend.setFriend(true);
                FriendsUtil.saveFriend(cachedFriend);
            }
            // Report success only after the friend list has been refreshed
            FriendsUtil.getFriends(new FriendsUtil.CallBackGetFriends() {
                @Override
                public void onSuccess(List<FriendsData> friendsDataList) {
                    callback.onSuccess(data);
                }

                // A failed refresh is dropped here, so in that case the caller receives neither
                // onSuccess nor onFailure from this path.
                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onComplete() {
                }
            });

        }

        @Override
        public void onFailure(String error) {
            callback.onFailure(error);
        }
    }
