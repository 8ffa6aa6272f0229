package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galvafen.library.Config;
import com.google.gson.Gson;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.person.UpdateUserInfoActivity;
import com.obnerel.www.ui.activity.person.UserSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Me tab job through the app's own screens against the backend stand-in: the tab shows the
 * user's points and posters; the nickname edited from the profile screen is stored and shows on
 * the tab after returning.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobTest {

    private Backend backend;

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void meTabShowsPointsAndPostersAndTheEditedNickname() {
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("user_id", "3001");
        stored.put("user_id_pwd", "pwd3001");
        stored.put("phone", "13900001111");
        stored.put("nickname", "王经纪");
        stored.put("headImgUrl", "");
        stored.put("money", "0.00");
        backend.accounts.users.put("3001", stored);
        backend.me.award("3001", "3", 0, "完善个人资料");
        Map<String, String> poster = new LinkedHashMap<>();
        poster.put("niName", "开盘海报");
        poster.put("address", "滨江路1号");
        backend.me.addPoster("3001", poster);

        AppContext.getAppContext().setUser(new Gson().fromJson(new Gson().toJson(stored), User.class));
        AppContext.getAppContext().refreshApi();
        for (int i = 0; i < 200 && AppContext.getAppContext().getApiUrl().getUser_center() == null; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        // a later start of the app (the tour was seen), location allowed; the start screen closes after 3 s
        Config.init(RuntimeEnvironment.getApplication());
        Config.putString("start_guide_key", "false");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRunner runner = new AppRunner();
        runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity main = runner.waitFor(3500);
        main.findViewById(R.id.item_me).performClick();
        runner.settle();
        assertTrue(runner.texts().containsAll(Arrays.asList("王经纪", "20", "开盘海报")));

        // 我的信息 → 我的昵称 → save a new one
        main.findViewById(R.id.rly_header).performClick();
        Intent settingIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity setting = runner.settle();
        assertEquals(UserSettingActivity.class, setting.getClass());
        setting.findViewById(R.id.rly_user_name).performClick();
        Activity edit = runner.settle();
        assertEquals(UpdateUserInfoActivity.class, edit.getClass());
        ((TextView) edit.findViewById(R.id.et_main_name)).setText("李经纪");
        edit.findViewById(R.id.action_save).performClick();
        for (int i = 0; i < 20 && !edit.isFinishing(); i++) {
            runner.settle();
        }
        assertEquals("李经纪", stored.get("nickname"));

        setting.onBackPressed();
        runner.settle();
        shadowOf(main).receiveResult(settingIntent, Activity.RESULT_OK, null);
        runner.settle();
        assertTrue(runner.texts().contains("李经纪"));
    }
}
