/*
 * Part of the stand-in for the Qiyu customer-service SDK (served by no registry): the screen
 * Unicorn.openServiceActivity opens in place of the SDK's chat. It shows the title, where the
 * conversation was opened from, the visitor's avatar (through the image loader given to
 * Unicorn.init) and the visitor's details from Unicorn.setUserInfo. Declare it in the manifest.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceActivity extends Activity {

    static final String EXTRA_TITLE = "com.qiyukf.unicorn.api.TITLE";
    static final String EXTRA_SOURCE_URI = "com.qiyukf.unicorn.api.SOURCE_URI";
    static final String EXTRA_SOURCE_TITLE = "com.qiyukf.unicorn.api.SOURCE_TITLE";
    static final String EXTRA_SOURCE_CUSTOM = "com.qiyukf.unicorn.api.SOURCE_CUSTOM";

    private static final int AVATAR_DP = 64;

    private LinearLayout content;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        int padding = dp(16);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        TextView titleView = addLine(title != null ? title : "");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        String sourceUri = getIntent().getStringExtra(EXTRA_SOURCE_URI);
        String sourceTitle = getIntent().getStringExtra(EXTRA_SOURCE_TITLE);
        String custom = getIntent().getStringExtra(EXTRA_SOURCE_CUSTOM);
        if (sourceUri != null || sourceTitle != null) {
            addLine(join(sourceTitle, sourceUri));
        }
        if (custom != null && custom.length() > 0) {
            addLine(custom);
        }

        showAvatar();

        YSFUserInfo userInfo = Unicorn.userInfo();
        if (userInfo != null) {
            if (userInfo.userId != null) {
                addLine("userId: " + userInfo.userId);
            }
            showUserData(userInfo.data);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void showAvatar() {
        UnicornImageLoader loader = Unicorn.imageLoader();
        String avatar = Unicorn.options().uiCustomization != null
                ? Unicorn.options().uiCustomization.rightAvatar : null;
        if (loader == null || avatar == null || avatar.length() == 0) {
            return;
        }
        final ImageView avatarView = new ImageView(this);
        int size = dp(AVATAR_DP);
        content.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        loader.loadImage(avatar, size, size, new ImageLoaderListener() {
            @Override
            public void onLoadComplete(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && bitmap != null && !bitmap.isRecycled()) {
                            avatarView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(Throwable error) {
            }
        });
    }

    /**
     * One line per entry of the JSON array that is not marked hidden: its label (or key) and
     * value. Text that is not such an array is shown as it is.
     */
    private void showUserData(String data) {
        if (data == null || data.length() == 0) {
            return;
        }
        try {
            JSONArray entries = new JSONArray(data);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry == null || entry.optBoolean("hidden", false)) {
                    continue;
                }
                String name = entry.optString("label", entry.optString("key", ""));
                addLine(name + ": " + entry.optString("value", ""));
            }
        } catch (JSONException e) {
            addLine(data);
        }
    }

    private TextView addLine(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(0, dp(4), 0, dp(4));
        content.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static String join(String first, String second) {
        if (first == null || first.length() == 0) {
            return second != null ? second : "";
        }
        if (second == null || second.length() == 0) {
            return first;
        }
        return first + " · " + second;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
