/*
 * Tests the project detail screen opened with a "project_id" extra: name, introduction, team text,
 * one row per info field, the logo and the back button. open waits until at least one info row has
 * been added, because the data loads later. rows flattens each row to text so tests compare lists
 * of strings. Native graphics mode gives the decoded logo real pixels whose alpha can be read.
 */
package com.pelvitix.imeos.activity.projectDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectDetailActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    private static ProjectDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("project_id", id);
        ProjectDetailActivity activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        ViewGroup rows = activity.findViewById(R.id.ll_project_info_container);
        // Every project opened here must yield at least one row, or this wait cannot succeed.
        waitFor(() -> rows.getChildCount() > 0);
        return activity;
    }

    /** Each info row as its visible label cells joined by "/", a space, then the value. */
    private static List<String> rows(ProjectDetailActivity activity) {
        ViewGroup container = activity.findViewById(R.id.ll_project_info_container);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) container.getChildAt(i);
            StringBuilder text = new StringBuilder();
            // The last child is the value cell, read by id below, so it is skipped here. A "/"
            // goes before each visible cell after index 0, whatever came before, so "官//网/：" means
            // a visible cell with empty text between two labels.
            for (int c = 0; c < row.getChildCount() - 1; c++) {
                if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
                    text.append(c > 0 ? "/" : "").append(((TextView) row.getChildAt(c)).getText());
                }
            }
            // Also requires the value cell to carry the id tv_normal.
            rows.add(text + " " + ((TextView) row.findViewById(R.id.tv_normal)).getText());
        }
        return rows;
    }

    private static String text(ProjectDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsLogoNameIntroRowsTeamAndBackFinishes() throws Exception {
        ProjectDetailActivity activity = open("p01");
        assertEquals("EOS Dapp Hub", text(activity, R.id.tv_project_name));
        assertEquals("EOS Dapp Hub致力于为EOS生态提供基础服务，目前已上线测试版本。", text(activity, R.id.tv_project_brief_introduce));
        assertEquals(Arrays.asList("官//网/： https://eosdapphub.example/", "所/在/地/： 新加坡",
                "开/发/进/度/： 白皮书发布", "关/注/人/数/： 1,234,567"), rows(activity));
        assertEquals("核心团队5人，成员来自知名互联网公司与高校研究机构。", text(activity, R.id.project_founder_introduce));

        ImageView logo = activity.findViewById(R.id.iv_project_logo);
        // The logo is set later than the rows, so it is polled until a BitmapDrawable appears.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Shifting an ARGB pixel right by 24 with >>> leaves its alpha, 0 to 255. The checks
        // expect a fully transparent pixel at (1,1) and a fully opaque one at the centre.
        assertEquals(0, bitmap.getPixel(1, 1) >>> 24);
        assertEquals(255, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) >>> 24);

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyRowsAreSkipped() throws Exception {
        // p06 has no site row. p12 keeps a follower count of 0, so zero counts as a value while an
        // empty field does not.
        assertEquals(Arrays.asList("所/在/地/： 新加坡", "开/发/进/度/： 主网上线", "关/注/人/数/： 42"), rows(open("p06")));
        assertEquals(Arrays.asList("官//网/： https://tradepilot.example/", "所/在/地/： 北京",
                "开/发/进/度/： 主网上线", "关/注/人/数/： 0"), rows(open("p12")));
        // no steps, as an empty list (p03) or no key (p07): the progress row is left out, the rest shows
        ProjectDetailActivity noSteps = open("p03");
        assertEquals(Arrays.asList("官//网/： https://blockpay.example/", "所/在/地/： 上海", "关/注/人/数/： 312"), rows(noSteps));
        assertEquals("核心团队7人，成员来自知名互联网公司与高校研究机构。", text(noSteps, R.id.project_founder_introduce));
        ProjectDetailActivity noStepsKey = open("p07");
        assertEquals(Arrays.asList("官//网/： https://dataoracle.example/", "所/在/地/： 北京", "关/注/人/数/： 7,000"), rows(noStepsKey));
        assertEquals("核心团队11人，成员来自知名互联网公司与高校研究机构。", text(noStepsKey, R.id.project_founder_introduce));
    }
}
