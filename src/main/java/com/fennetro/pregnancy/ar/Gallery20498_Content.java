package com.fennetro.pregnancy.ar;

/** Gallery20498's detail screen. */
public class Gallery20498_Content extends PhotoContentActivity {

    public Gallery20498_Content() {
        super(R.string.Gallery20498_activity_title, R.array.Gallery20498_photo_files, "Gallery20498/gallery_10/");
    }
}
