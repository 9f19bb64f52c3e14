package com.fennetro.pregnancy.ar;

/** Gallery20500's detail screen. */
public class Gallery20500_Content extends PhotoContentActivity {

    public Gallery20500_Content() {
        super(R.string.Gallery20500_activity_title, R.array.Gallery20500_photo_files, "Gallery20500/gallery_12/");
    }
}
