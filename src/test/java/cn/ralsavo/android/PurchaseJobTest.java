package cn.ralsavo.android;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.ralsavo.stubserver.StubServers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
    @Test
    @SuppressWarnings("unchecked")
    public void mallOrderEndsUnpaid() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click("tv_agree_yes");
        app.waitFor(5);
        app.click("home_button_mine");
        app.waitFor(2);
        ((RecyclerView) app.find("recyclerView")).getChildAt(0).performClick();
        app.waitFor(3);
        assertEquals("BuyMemberActivity", app.current().getClass().getSimpleName());
        String mall = String.join("|", app.texts());
        assertTrue(mall, mall.contains("30天") && mall.contains("25") && mall.contains("官网价¥30"));

        ((CheckBox) app.find("cbAgreePay")).setChecked(true);
        app.click("tvGotoBuy");
        assertEquals("请先登录", toast(app));
        ((CheckBox) app.find("cbAgreePrivacy")).setChecked(true);
        app.click("ll_wechat");
        app.waitFor(3);
        app.type("etAccount", "12345");
        app.click("tvConfirmBuy");
        assertTrue(((TextView) app.find("tvMobile")).getText().toString().contains("请输入正确的手机号码"));

        app.type("etAccount", "13800138000");
        app.click("tvConfirmBuy");
        app.waitFor(12);
        assertEquals("未查询到支付结果", toast(app));
        List<Map<String, Object>> orders = (List<Map<String, Object>>) StubServers.state().get("orders");
        assertTrue(orders.stream().anyMatch(o -> "13800138000".equals(o.get("account")) && ((Number) o.get("itemId")).intValue() == 11));
        assertEquals("BuyMemberActivity", app.current().getClass().getSimpleName());
        assertFalse(cn.ralsavo.android.manager.SpManager.INSTANCE.isChargedUser());
    }

    /** The app's toasts carry their own view with the message in tv_toast_msg (a Toast, or a window of their own). */
    static String toast(AppDriver app) {
        int id = app.current().getResources().getIdentifier("tv_toast_msg", "id", "cn.ralsavo.android");
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null && t.getView().findViewById(id) != null) return ((TextView) t.getView().findViewById(id)).getText().toString();
        for (android.view.View r : app.roots()) if (r.findViewById(id) != null) return ((TextView) r.findViewById(id)).getText().toString();
        if (t != null && t.getView() != null && t.getView().findViewById(android.R.id.message) != null) return ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
        return t == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
