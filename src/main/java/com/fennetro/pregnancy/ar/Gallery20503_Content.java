package com.fennetro.pregnancy.ar;

/** Gallery20503's detail screen. */
public class Gallery20503_Content extends PhotoContentActivity {

    public Gallery20503_Content() {
        super(R.string.Gallery20503_activity_title, R.array.Gallery20503_photo_files, "Gallery20503/gallery_15/");
    }
}
