package com.fennetro.pregnancy.ar;

/** Gallery20502's detail screen. */
public class Gallery20502_Content extends PhotoContentActivity {

    public Gallery20502_Content() {
        super(R.string.Gallery20502_activity_title, R.array.Gallery20502_photo_files, "Gallery20502/gallery_14/");
    }
}
