/*
 * Robolectric tests that pin down what the app's helpers return: mobile-number checks, MD5
 * strings, preference storage of plain values and whole objects, JSON parsing, the paged list
 * adapter's data and change notices, network availability, file and folder sizes, and empty
 * strings. Each test calls a helper directly with fixed inputs and compares the results.
 * Robolectric supplies the application context, the connectivity shadow and a real activity. Each
 * test starts from a fresh application, so preferences begin empty.
 */
package com.lorderex.bansui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.main.myset.adapter.PplAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * TemporaryFolder creates a new directory before each test and deletes it afterwards, so the
     * files made by sized() never carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void validatorAcceptsOnlyElevenDigitMobilesStartingWith13To19() {
        // Together these cases define the rule: exactly 11 digits and a second digit from 3 to 9.
        // 12800000001 fails on its second digit, the 10- and 12-digit strings fail on length, and
        // the trailing letter fails as a non-digit. Empty and null must give false rather than
        // throw.
        assertTrue(Validator.isMobile("13800000001"));
        assertTrue(Validator.isMobile("19912345678"));
        assertFalse(Validator.isMobile("12800000001"));
        assertFalse(Validator.isMobile("1380000000"));
        assertFalse(Validator.isMobile("138000000012"));
        assertFalse(Validator.isMobile("1380000000a"));
        assertFalse(Validator.isMobile(""));
        assertFalse(Validator.isMobile(null));
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        // The digest must be lowercase hex. The non-ASCII input checks the length only: 16 digest
        // bytes at two hex characters each give 32.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5String("123456"));
        assertEquals(32, MD5Util.getMD5String("伴随").length());
    }

    @Test
    public void spUtilsKeepsValuesAndObjects() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils sp = SPUtils.getInstance(context);
        // A key never written reads back as "" rather than null. The second getInstance call must
        // see the value put through the first.
        assertEquals("", sp.getValue("mobile", String.class));
        sp.putValue("mobile", "13800000001");
        assertEquals("13800000001", SPUtils.getInstance(context).getValue("mobile", String.class));

        // The bean is bound from JSON so that its fields are set. It must then come back from
        // preferences with all three fields intact.
        LoginBean bean = GsonUtil.getInstanceByJson("{\"token\":\"t1\",\"uid\":7,\"isopengesture\":1}", LoginBean.class);
        sp.setObjectPreferences("login", bean);
        LoginBean back = (LoginBean) SPUtils.getInstance(context).getObjectPreferences("login");
        assertEquals("t1", back.getToken());
        assertEquals(7, back.getUid());
        assertEquals(1, back.getIsopengesture());

        // Storing null over a saved object must make the next read give null, not the earlier
        // bean.
        sp.setObjectPreferences("login", null);
        assertNull(sp.getObjectPreferences("login"));
    }

    @Test
    public void gsonUtilGivesNullForUnreadableJson() {
        // Text that is not JSON must give null instead of an exception.
        assertNull(GsonUtil.getInstanceByJson("<html>", LoginBean.class));
    }

    @Test
    public void recycleAdapterAppendsPagesAndClearsForTheFirstPage() {
        // The adapter is built with a real set-up Activity as its context.
        PplAdapter adapter = new PplAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        final List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.add("all");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add(positionStart + "+" + itemCount);
            }
        });
        // The first page on an empty adapter is announced as a whole-set change ("all"). The
        // second page is announced as an insert at position 2 of 3 items ("2+3"), giving 5 items.
        // Between clearData and the last refreshData only one notice may be heard, and it must be
        // a whole-set change, not an insert at 0.
        adapter.refreshData(Arrays.asList(new HomeBean.DataBean(), new HomeBean.DataBean()));
        adapter.refreshData(Arrays.asList(new HomeBean.DataBean(), new HomeBean.DataBean(), new HomeBean.DataBean()));
        assertEquals(5, adapter.getItemCount());
        adapter.clearData();
        assertEquals(0, adapter.getItemCount());
        adapter.refreshData(Arrays.asList(new HomeBean.DataBean()));
        assertEquals(1, adapter.getItemCount());
        assertEquals(Arrays.asList("all", "2+3", "all"), told);
    }

    @Test
    public void networkIsAvailableOnlyWhenTheActiveNetworkIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set three times: connected Wi-Fi gives true, disconnected gives
        // false, and no active network (null) must give false rather than fail.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isNetworkAvailable(context));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(context));
    }

    /**
     * Makes the parent directories, then sets the file's length with RandomAccessFile. The result
     * is a file of exactly that many bytes without writing any content. It returns the same File
     * so the caller can chain getPath().
     */
    private File sized(File file, long bytes) throws Exception {
        file.getParentFile().mkdirs();
        RandomAccessFile f = new RandomAccessFile(file, "rw");
        f.setLength(bytes);
        f.close();
        return file;
    }

    @Test
    public void fileSizeOfAFileOrAllFilesUnderAFolderInTheUnitAsked() throws Exception {
        File folder = tmp.newFolder("photos");
        // a.jpg is 1.5 MiB, which is 1,572,864 bytes. That is 1,572,864 / 1024 = 1536 in KB and
        // 1.5 in MB, so the units divide by 1024. The folder holds that file plus 512 KiB in sub/,
        // giving 2,097,152 bytes; the total is only right if subfolders are walked. A path that
        // does not exist gives 0. Each delta of 0 demands exact values.
        String file = sized(new File(folder, "a.jpg"), 1024 * 1024 + 512 * 1024).getPath();
        sized(new File(folder, "sub/b.jpg"), 512 * 1024);
        assertEquals(1536, FileSizeUtil.getFileOrFilesSize(file, FileSizeUtil.SIZETYPE_KB), 0);
        assertEquals(1.5, FileSizeUtil.getFileOrFilesSize(file, FileSizeUtil.SIZETYPE_MB), 0);
        assertEquals(2 * 1024 * 1024, FileSizeUtil.getFileOrFilesSize(folder.getPath(), FileSizeUtil.SIZETYPE_B), 0);
        assertEquals(2048, FileSizeUtil.getFileOrFilesSize(folder.getPath(), FileSizeUtil.SIZETYPE_KB), 0);
        assertEquals(0, FileSizeUtil.getFileOrFilesSize(new File(folder, "none.jpg").getPath(), FileSizeUtil.SIZETYPE_KB), 0);
    }

    @Test
    public void stringIsEmptyOnlyWhenNullOrWithoutCharacters() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // Only null and "" count as empty: a lone space is not trimmed away.
        assertFalse(StringUtils.isEmpty(" "));
        assertFalse(StringUtils.isEmpty("a"));
    }
}
