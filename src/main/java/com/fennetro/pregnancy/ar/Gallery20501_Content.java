package com.fennetro.pregnancy.ar;

/** Gallery20501's detail screen. */
public class Gallery20501_Content extends PhotoContentActivity {

    public Gallery20501_Content() {
        super(R.string.Gallery20501_activity_title, R.array.Gallery20501_photo_files, "Gallery20501/gallery_13/");
    }
}
