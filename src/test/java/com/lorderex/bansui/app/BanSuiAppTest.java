package com.lorderex.bansui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorderex.bansui.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class BanSuiAppTest extends AppTest {

    @Test
    public void startsFromTheManifestAndLabelsCodesFromTheConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BanSuiApp);
        final BanSuiApp app = BanSuiApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the config is static: an earlier test's answer may be there before this app's
                return BanSuiApp.getLauncherConfig() != null && !app.getEducationMap().isEmpty();
            }
        });
        int education = BanSuiApp.getLauncherConfig().getEducation().get(0).getK();
        assertEquals(BanSuiApp.getLauncherConfig().getEducation().get(0).getV(), app.getEducationMap().get(education));
        assertEquals(BanSuiApp.getLauncherConfig().getInterest().size(), app.getInterestMap().size());
    }
}
