package com.fennetro.pregnancy.ar;

/** Gallery20505's detail screen. */
public class Gallery20505_Content extends PhotoContentActivity {

    public Gallery20505_Content() {
        super(R.string.Gallery20505_activity_title, R.array.Gallery20505_photo_files, "Gallery20505/gallery_17/");
    }
}
