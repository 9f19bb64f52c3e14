package com.fennetro.pregnancy.ar;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    @Test(expected = FileNotFoundException.class)
    public void aUriNamingNoAssetFailsToOpen() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
                "content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/Gallery20498/gallery_10/missing.png"));
    }
}
