/*
 * Handles a user-search response by storing every returned user with the chat helper, then passes
 * the whole result to the callback. A user whose id the local database already has is stored as a
 * contact, and any other user as a robot user.
 */
package com.obnerel.www.util;

import com.galvafen.library.core.event.EventHub;
import com.hyphenate.easeui.domain.EaseUser;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.easemob.domain.RobotUser;
import com.obnerel.www.entity.RecommedInfo;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.event.EaseUserEvent;
import com.obnerel.www.ui.widget.indexrecyclerview.pinyin.CharacterParser;

import java.util.Map;

final class SearchFriendsHandler extends CallbackHandler<RecommendData>{
        /**
         * Assigned by whoever creates the handler, and every callback method dereferences it.
         */
        FriendsUtil.CallBackSearchFriend callback;
        @Override
        public void onSuccess(RecommendData data) {
            // Nickname, avatar and initial letter come from each result and are applied
            // to the matching user in the list.
            for(RecommedInfo recommedInfo : data.getRecommedInfoList()){
            String pinyin = CharacterParser.getInstance().getSpelling(recommedInfo.getNickName());
            String recommedNickName =recommedInfo.getNickName();
            // The initial letter is the first character of the nickname's pinyin, so "wang" gives
            // "w", while an empty spelling gives "0".
            String initialLetter = pinyin.length() > 0 ? String.valueOf(pinyin.charAt(0)) : "0";
            String uid = recommedInfo.getUserId();
            RobotUser easeUser = new RobotUser(uid);
            easeUser.setInitialLetter(initialLetter);
            easeUser.setAvatar(recommedInfo.getHeadimgurl());
            easeUser.setNick(recommedNickName);
            logger.d("ObnerelHelper.getUserInfo从网络获取到的easeUser--->" + recommedInfo);
            if (ObneRelDBManager.getInstance().containsUser(uid)) {
                ObneRelHelper.getInstance().saveContact(easeUser);
            } else {
                ObneRelHelper.getInstance().saveRobotUser(easeUser);
            }
                // The contact map is fetched and broadcast after each user, so listeners receive
                // one EaseUserEvent per result.
                Map<String, EaseUser> contacts = ObneRelHelper.getInstance().getContactList();
                EventHub.post(new EaseUserEvent(contacts));
            }
            // Unlike FriendsUtil.searchFriend, an empty result list still reaches onSuccess here.
            callback.onSuccess(data);
        }

        @Override
        public void onFailure(String error) {
            callback.onFailure(error);
            logger.i("好友搜索失败>>>>>" + error);
        }

        @Override
        public void onFinish() {
            callback.onComplete();
        }
    }
