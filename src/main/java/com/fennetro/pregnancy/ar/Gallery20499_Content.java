package com.fennetro.pregnancy.ar;

/** Gallery20499's detail screen. */
public class Gallery20499_Content extends PhotoContentActivity {

    public Gallery20499_Content() {
        super(R.string.Gallery20499_activity_title, R.array.Gallery20499_photo_files, "Gallery20499/gallery_11/");
    }
}
