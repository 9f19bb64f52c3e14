package com.fennetro.pregnancy.ar;

/** Gallery20504's detail screen. */
public class Gallery20504_Content extends PhotoContentActivity {

    public Gallery20504_Content() {
        super(R.string.Gallery20504_activity_title, R.array.Gallery20504_photo_files, "Gallery20504/gallery_16/");
    }
}
